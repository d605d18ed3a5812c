// Stands in for the device framework: one package's game configuration, as sent in a Parcelable
// array. Holds what it is built with.
package com.samsung.android.game;

import android.os.Parcel;
import android.os.Parcelable;

public class SemPackageConfiguration implements Parcelable {
    private final String packageName;
    private final int category;
    private final float dynamicSurfaceScaling;
    private final String performancePolicyForSsrm;

    public SemPackageConfiguration(String packageName, int category, float dynamicSurfaceScaling,
            String performancePolicyForSsrm) {
        this.packageName = packageName;
        this.category = category;
        this.dynamicSurfaceScaling = dynamicSurfaceScaling;
        this.performancePolicyForSsrm = performancePolicyForSsrm;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCategory() {
        return category;
    }

    public float getDynamicSurfaceScaling() {
        return dynamicSurfaceScaling;
    }

    public String getPerformancePolicyForSsrm() {
        return performancePolicyForSsrm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeInt(category);
        out.writeFloat(dynamicSurfaceScaling);
        out.writeString(performancePolicyForSsrm);
    }

    public static final Creator<SemPackageConfiguration> CREATOR = new Creator<SemPackageConfiguration>() {
        @Override
        public SemPackageConfiguration createFromParcel(Parcel in) {
            return new SemPackageConfiguration(in.readString(), in.readInt(), in.readFloat(), in.readString());
        }

        @Override
        public SemPackageConfiguration[] newArray(int size) {
            return new SemPackageConfiguration[size];
        }
    };
}
