/*
 * Plays user-chosen lock and unlock sounds from a single lazily created SoundPool. Each sound's
 * source comes from LockSetting: "none" disables it, a "sound_N" value picks a bundled resource,
 * and anything else is loaded as a file path. init() loads both sounds and then fetches the
 * AudioManager that the play methods check. clear() releases the pool, after which the play
 * methods do nothing until init() or an init...Sound method creates a new one.
 */
package com.solrano.home.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talnotor.screenlock.provider.LockSetting;

public class LockSoundManager {
    /**
     * Singleton; the context passed on the first getInstance call is kept, and contexts from later
     * calls are ignored.
     */
    private static LockSoundManager mLockSoundManager = null;
    
    private Context mContext;
    private AudioManager mAudioManager;
    
    private int lockSoundID = 0;
    private int unlockSoundID = 0;
    
    private SoundPool mSoundPool = null;
   
    private LockSoundManager(Context context) {
        mContext = context;
        init();
    }
    
    public static LockSoundManager getInstance(Context context) {
        if (mLockSoundManager == null) {
            mLockSoundManager = new LockSoundManager(context);
        }   
        return mLockSoundManager;
    }
    
    /**
     * The play methods call mAudioManager without a null check, so init must finish before a sound
     * is played.
     */
    public void init() {
        initLockSound();
        initUnLockSound();
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
    }
    
    public void initLockSound() {
        LockSetting mLockSet = new LockSetting(mContext);
        //From sd card or default sound
        String lockSoundPath = mLockSet.getLockSoundPath();
        // A null path disables the lock sound without creating the pool.
        if (lockSoundPath != null) {
            if (mSoundPool == null)
                mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            
            // Unloading the previous sample lets this method be called again after the setting
            // changes without piling up samples.
            if (lockSoundID != 0)
                mSoundPool.unload(lockSoundID);
            
            if (lockSoundPath.equals("none")) {
                lockSoundID = 0;
            } else if (lockSoundPath.startsWith("sound_")) {
                // from default Sound
                int sound = Integer
                        .parseInt(lockSoundPath.substring(lockSoundPath
                                .lastIndexOf("_")+1));
                
                lockSoundID = mSoundPool
                        .load(mContext, Utils.soundResources[sound], 0);
            } else {
                // From sd card
                lockSoundID = mSoundPool.load(
                        lockSoundPath, 1);
            }
        } else {
            lockSoundID = 0;
        }
    }
    
    public void initUnLockSound() {
        LockSetting mLockSet = new LockSetting(mContext);
        String unlockSoundPath = mLockSet.getUnLockSoundPath();
        if (unlockSoundPath != null) {
            
            if (mSoundPool == null)
                mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            // The same steps as initLockSound, applied to the unlock sound and its ID.
            if (unlockSoundID != 0)
                mSoundPool.unload(unlockSoundID);

            if(unlockSoundPath.equals("none")) {
                unlockSoundID = 0;
            } else if (unlockSoundPath.startsWith("sound_")) {
                int sound = Integer.parseInt(unlockSoundPath
                        .substring(unlockSoundPath.lastIndexOf("_")+1));
                unlockSoundID = mSoundPool.load(mContext,
                        Utils.soundResources[sound], 0);
            } else {
                unlockSoundID = mSoundPool.load(
                        unlockSoundPath, 1);
            }
        } else {
            unlockSoundID = 0;
        }
    }
    
    public void playLockSound() {
      // ID 0 means disabled or not loaded.
      if(lockSoundID != 0 && mSoundPool != null) {
          // Nothing plays while music is active; otherwise the sound plays once at half volume on
          // both channels at normal rate.
          if(!mAudioManager.isMusicActive()) {
              mSoundPool.play(lockSoundID, 0.5f, 0.5f, 0, 0, 1);
          }
      }
    }
    
    public void playUnLockSound() {
        if(unlockSoundID != 0 && mSoundPool != null) {
            if(!mAudioManager.isMusicActive()) {
                mSoundPool.play(unlockSoundID, 0.5f, 0.5f, 0, 0, 1);
            }
        }              
   }
    
    public void clear(){
        if(mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

}
