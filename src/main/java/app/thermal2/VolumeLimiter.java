/*
 * Limits media volume by stepping the music stream down and raising it back when the limit is
 * lifted, with -1 meaning no limit. getLevelDown and getLevelUp derive the next level from the
 * current one and maxLevel, and applyLevel moves the stream one adjust call per step to reach it.
 */
package app.thermal2;

import android.content.Context;
import android.media.AudioManager;

class VolumeLimiter extends Limiter
{
    final ThermalRestrictionManager owner3;

    private int level;
    /**
     * The music volume read by getLevelDown when unlimited and reread by each limiting applyLevel;
     * clampVolume uses it as the ceiling.
     */
    private int maxLevel;

    private final AudioManager audioManager;

    public VolumeLimiter(ThermalRestrictionManager limitManager, Context context)
    {
        super(limitManager, true, true);

        owner3 = limitManager;

        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        level = -1;
        maxLevel = -1;
    }

    /**
     * Clamps the volume level.
     *
     * @param volumeLevel Volume to clamp
     *
     * @return clamped volume, or -1 if it equals the maximum level
     */
    private int clampVolume(int volumeLevel)
    {
        // With maxLevel below 3 the floor passes the ceiling and every result becomes -1.
        if (volumeLevel < 3)
        {
            volumeLevel = 3;
        }

        if (volumeLevel > maxLevel)
        {
            volumeLevel = maxLevel;
        }

        if (volumeLevel == maxLevel)
        {
            volumeLevel = -1;
        }

        return volumeLevel;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public int getLevelDown(int step)
    {
        // E.g. volume 10 and step 2 set maxLevel to 10 and return 8; from 8, getLevelUp(2) reaches
        // 10 and returns -1.
        if (level == -1)
        {
            maxLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return clampVolume(maxLevel - step);
        }
        return clampVolume(level - step);
    }

    @Override
    public int getLevelUp(int step)
    {
        return clampVolume(level + step);
    }

    @Override
    public void applyLevel(int level)
    {
        if (this.level == level)
        {
            return;
        }

        if (level == -1)
        {
            // Raises only if the volume still equals the limited level, so a volume changed
            // elsewhere is left alone; at 8 with maxLevel 10 it raises twice.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == this.level)
            {
                for (int index = 0; index < maxLevel - this.level; ++index)
                {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                }
            }
        }
        else
        {
            maxLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (maxLevel > level)
            {
                for (int index = 0; index < maxLevel - level; ++index)
                {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                }
            }
        }

        this.level = level;
    }

    @Override
    public String toString()
    {
        return "MV:" + String.format("%2d", level);
    }
}
