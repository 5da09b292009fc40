package com.ralvora.piano.control.player;

import com.lorlenor.kara.listener.KaraPlayerController;
import com.ralvora.model.SheetEntity;

/**
 * A KaraPlayerController must be bound before the player can report to it; release unbinds it.
 * noteOn and noteOff take a note value and velocity, and all_off stops every sounding note.
 */
public interface IPlayerControl {

	/**
	 * 绑定播放器控制回调
	 */
	public void bindController(KaraPlayerController controller);
	/**
	 * 解除播放器控制回调
	 */
	public void release();
	/**
	 * 获取绑定的播放器控制回调对象
	 * @return
	 */
	public KaraPlayerController getViewController();
	/**
	 * 加载url数据
	 */
	public void onLoadUrl(String dataurl);
	
	/**
	 * 播放游戏(开始或暂停)
	 * @param isplay
	 */
	public void setPlay(boolean isplay);
	
	/**
	 * 停止游戏
	 */
	public void rest(SheetEntity SheetEntity);
	
	
	/**
	 * 用于UI调用进度
	 * @param v
	 */
	public void setProgress(double v);
	
	/**
	 * 播放控制的驱动事件
	 * 循环事件
	 */
	public void onFrame();
	
	public void onBackKeyDown();
	 /**
     * 按下音符,把音符发送到声卡
     * @param value
     * @param velocity
     */
   void noteOn(int value,int velocity);
    
    /**
     * 松开音符,把音符发送到声卡
     * @param value
     * @param velocity
     */
   void noteOff(int value,int velocity);
   
   /**
    * 停止所有音符
    */
   void all_off();
}
