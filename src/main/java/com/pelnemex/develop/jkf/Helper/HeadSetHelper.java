/*
 * Holds one lazily created, process-wide holder for the single headset callback; setting a
 * listener replaces the previous one, and until then the listener is null.
 */
package com.pelnemex.develop.jkf.Helper;

/**
 * Holds the listener that HeadSetReceiver calls when a headset button is released.
 */
public class HeadSetHelper
{
	private static HeadSetHelper instance = null;

	private OnHeadSetListener headSetListener = null;

	public interface OnHeadSetListener
	{
		void onReceiverSignal();
	}

	/**
	 * Synchronized so that two first callers can't each create a holder, which would lose a
	 * listener set on the other.
	 */
	public static synchronized HeadSetHelper getInstance()
	{
		if (instance == null)
			instance = new HeadSetHelper();
		return instance;
	}

	public OnHeadSetListener getOnHeadSetListener()
	{
		return headSetListener;
	}

	public void setOnHeadSetListener(OnHeadSetListener listener)
	{
		headSetListener = listener;
	}
}
