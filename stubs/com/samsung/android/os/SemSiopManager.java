// Stands in for the device framework: the SIOP (thermal) manager's limiter description, as sent
// in a Bundle. Holds what it is built with.
package com.samsung.android.os;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SemSiopManager {
    public static class SemSiopLimiter implements Parcelable {
        private final int limiterType;
        // Limitation value by temperature.
        private final Map<Integer, Integer> limitations;

        public SemSiopLimiter(int limiterType, Map<Integer, Integer> limitations) {
            this.limiterType = limiterType;
            this.limitations = new LinkedHashMap<>(limitations);
        }

        public int getLimiterType() {
            return limiterType;
        }

        public Map<Integer, Integer> getLimitations() {
            return limitations;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(limiterType);
            out.writeInt(limitations.size());
            for (Map.Entry<Integer, Integer> entry : limitations.entrySet()) {
                out.writeInt(entry.getKey());
                out.writeInt(entry.getValue());
            }
        }

        public static final Creator<SemSiopLimiter> CREATOR = new Creator<SemSiopLimiter>() {
            @Override
            public SemSiopLimiter createFromParcel(Parcel in) {
                int type = in.readInt();
                Map<Integer, Integer> limitations = new LinkedHashMap<>();
                for (int i = in.readInt(); i > 0; i--) {
                    limitations.put(in.readInt(), in.readInt());
                }
                return new SemSiopLimiter(type, limitations);
            }

            @Override
            public SemSiopLimiter[] newArray(int size) {
                return new SemSiopLimiter[size];
            }
        };
    }
}
