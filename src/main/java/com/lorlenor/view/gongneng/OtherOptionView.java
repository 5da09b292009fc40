/*
 * Keeps the other layout's loop on/off button pair in step with the Player's auto-loop flag. The
 * constructor reads isAutoLoop to set the first highlight. Each click goes through
 * setPlayerPlayMode, which redraws both buttons and writes the flag back; with a null player, only
 * the buttons change.
 */
package com.lorlenor.view.gongneng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorlenor.control.player.Player;
import com.ralvora.R;

public class OtherOptionView implements View.OnClickListener{
	
	private Player		mPlayer;
	private	View	btn_loop_on;
	private	View btn_loop_off;
	public View		mView;
	public	OtherOptionView(Context context,Player player){
		LayoutInflater	inflater	= LayoutInflater.from(context);
		mView				= inflater.inflate(R.layout.other,null);
		int[]	btnIds	= {R.id.btn_loop_on,R.id.btn_loop_off};

		for(int btnId:btnIds){
			mView.findViewById(btnId).setOnClickListener(this);
		}
		
		btn_loop_on		= mView.findViewById(R.id.btn_loop_on);
		btn_loop_off	= mView.findViewById(R.id.btn_loop_off);
		mPlayer = player;
		
		if(mPlayer!=null){
			setPlayerPlayMode(mPlayer.isAutoLoop());			
		}
	}
	@Override
	public void onClick(View v){
		int id = v.getId();
		if(id==R.id.btn_loop_on)
		{
			setPlayerPlayMode(true);			
		}
		else if(id==R.id.btn_loop_off)
		{
			setPlayerPlayMode(false);			
		}
	}	
	/**
	 * The left button is shown selected for loop on and the right for loop off; the player is
	 * updated after the redraw.
	 */
	public void	setPlayerPlayMode(boolean	isAutoLoop){
		if(isAutoLoop)
		{
			btn_loop_on.setBackgroundResource(R.drawable.phone_yi_xuan_ze_zuo);
			btn_loop_off.setBackgroundResource(R.drawable.phone_wei_xuan_ze_you);
		}
		else
		{
			btn_loop_on.setBackgroundResource(R.drawable.phone_wei_xuan_ze_zuo);
			btn_loop_off.setBackgroundResource(R.drawable.phone_yi_xuan_ze_you);
		}
		if(mPlayer!=null)
			mPlayer.setAutoLoop(isAutoLoop);
	}
}
