/*
 * Countdown thread that sends one Handler message per elapsed second and a final one at expiry.
 * The constructor records the start time and the length in milliseconds, and run polls every 250
 * ms. GetTime reports the whole seconds left. SetStop ends the loop at its next check without a
 * final message.
 */
package com.zenrivio.utils;

import android.os.Handler;

public class CountTimeThread extends Thread
{
	private int      mKeepTime    = 0;
	private Handler  mHandler     = null;
	private int      mMsgId       = 0;
	private long     mStartTime   = 0;
	private long     mOffset      = 0;
	private long     timeUnit     = 0;
	private volatile boolean isRunning = false;
	
	public  CountTimeThread( Handler i_Handler,
			                 int i_iMsgId,
			                 int i_iKeepTime )
	{
		isRunning   = true;
		mStartTime  = System.currentTimeMillis();
		mHandler    = i_Handler;
		mMsgId      = i_iMsgId;
		mKeepTime   = i_iKeepTime*1000;
		
		timeUnit    = 1000;
		mOffset     = timeUnit;
	}
	
	public void SetStop()
	{
		isRunning  = false;
	}
	
	public boolean IsRunning()
	{
		return isRunning;
	}
	
	public long GetTime()
	{
		long lCurTime = System.currentTimeMillis();
		long lTime    = lCurTime - mStartTime;
		
		if( lTime >= mKeepTime )
		{
			// After expiry mKeepTime becomes 0, so every later call returns 0.
			lTime     = 0;
			mKeepTime = 0;
		}
		else
		{
			// Rounded down, e.g. 60 s with 12.3 s elapsed gives (60000 - 12300) / 1000 = 47.
			lTime     = (mKeepTime - lTime)/1000;
		}
		
		return lTime;
	}
	
	@Override
	public void run()
	{
		super.run();
		long lCurTime = 0; 
		
		while( isRunning )
		{
			try
			{
				// An interrupt only cuts this sleep short; the loop goes on until SetStop or
				// expiry.
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			lCurTime  = System.currentTimeMillis();
			
			// mOffset advances one second per pass, so after a late wake-up any missed ticks go
			// out on later passes. For 3 s, ticks come at 1 s and 2 s, followed by the final
			// message.
			if( (lCurTime - mStartTime) < mKeepTime )
			{
				if( (lCurTime - mStartTime) >= mOffset )
				{
					mOffset += timeUnit;
                    if( mHandler != null )
                    {
                    	mHandler.sendEmptyMessage(mMsgId);
                    }
				}
			}	
			else
			{
				mKeepTime = 0;
				if( mHandler != null )
                {
					isRunning = false;
                	mHandler.sendEmptyMessage(mMsgId);
                }
				break;
			}
		}

		isRunning   = false;		
	}
}
