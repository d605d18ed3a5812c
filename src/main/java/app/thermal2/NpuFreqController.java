/*
 * Limiter that writes an NPU maximum frequency to a sysfs maxlock node; the level passed in is the
 * frequency itself, checked against a fixed table, and -1 restores the table's first entry.
 */
package app.thermal2;

import app.power.SysfsUtil;

/**
 * NPU 최대 주파수(maxlock)를 제어하는 제한기.
 *
 * <p>레벨 -1이면 주파수 테이블의 첫 값(800000)으로 되돌린다.
 */
class NpuFreqController extends Limiter {
    /** 허용되는 NPU 주파수 테이블. 해제 시 [0]을 쓴다. */
    private int[] freqTable;

    /** maxlock 노드 쓰기 가능 여부 */
    private boolean supported;
    private int currentLevel;
    private final String maxLockPath;
    final ThermalRestrictionManager host;

    public NpuFreqController(ThermalRestrictionManager r2) {
        super(r2, false, false);
        this.freqTable = new int[]{800000, 666000, 533000, 466000, 400000, 333000, 266000, 100000};
        this.supported = false;
        this.host = r2;
        this.maxLockPath = "/sys/devices/platform/npu_exynos/qos_freq/dnc_freq_maxlock";
        // Writability is checked once here; if it is false, applyLevel never writes and never
        // updates currentLevel.
        this.supported = SysfsUtil.isWritable("/sys/devices/platform/npu_exynos/qos_freq/dnc_freq_maxlock");
        // Starting at -1 means applyLevel(-1) right after construction writes nothing.
        this.currentLevel = -1;
    }

    @Override
    public int getLevel() {
        return this.currentLevel;
    }

    @Override
    public void applyLevel(int level) {
        if (this.supported && level != this.currentLevel) {
            if (level == -1) {
                // 해제: 주파수 테이블[0](=800000)으로 되돌림.
                int fallbackIndex = 0;
                SysfsUtil.writeSysfsInt(this.tag, this.maxLockPath, this.freqTable[fallbackIndex]);
                this.currentLevel = -1;
            } else {
                if (isSupportedFreq(level)) {
                    SysfsUtil.writeSysfsInt(this.tag, this.maxLockPath, level);
                }
                // The level is recorded even when it is not in the table and nothing was written,
                // so repeating that value later is a no-op.
                this.currentLevel = level;
            }
        }
    }

    /** 주파수가 테이블에 있는지 검색한다. */
    boolean isSupportedFreq(int freq) {
        // Linear scan: 466000 returns true, 500000 returns false.
        int i = 0;
        while (true) {
            int[] table = this.freqTable;
            if (i >= table.length) {
                return false;
            }
            if (freq == table[i]) {
                return true;
            }
            i++;
        }
    }

    @Override
    public String toString() {
        return "DN:" + getLevel();
    }
}
