/*
 * Limiter that writes a level to a system property as an encoded string, skipping the write
 * whenever the level equals the last one applied.
 */
package app.thermal2;

import android.content.Context;
import android.os.SystemProperties;

/**
 * dex2oat CPU affinity 제어기. prop "dev.ssrm.dex2oat.affinity"를 레벨에서 변환한 문자열로 설정한다.
 */
class Dex2oatAffinityController extends Limiter {
    private final String propertyName;
    private int currentValue;
    final ThermalRestrictionManager host;

    public Dex2oatAffinityController(ThermalRestrictionManager r2, Context context) {
        super(r2, false, true);
        this.host = r2;
        this.propertyName = "dev.ssrm.dex2oat.affinity";
        // Starting at -1 means a first applyLevel(-1) writes nothing, while any other first level
        // sets the property.
        this.currentValue = -1;
    }

    // 레벨의 각 자릿수에서 1을 뺀 값을 이어 붙인다.
    private String encodeAffinity(int level) {
        // Example: level 23 gives "12" and 1234 gives "0123"; each character minus '1' is an int,
        // appended as its decimal text.
        String valueOf = Integer.toString(level);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < valueOf.length(); i++) {
            sb.append("" + (valueOf.charAt(i) - '1'));
        }
        return sb.toString();
    }

    @Override
    public int getLevel() {
        return this.currentValue;
    }

    @Override
    public void applyLevel(int level) {
        // 음수 레벨이면 빈 값으로 해제한다.
        if (this.currentValue != level) {
            SystemProperties.set(this.propertyName, level < 0 ? "" : encodeAffinity(level));
            this.currentValue = level;
        }
    }

    @Override
    public String toString() {
        return "DA:" + this.currentValue;
    }
}
