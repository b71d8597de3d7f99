/*
 * A list scroll listener that pauses the ImageLoader singleton while the list is being dragged or
 * flung, as chosen by the two flags. It resumes the loader once scrolling stops, then passes every
 * scroll event on to an optional wrapped listener.
 */
package com.solmetec.apps.ctlaugh.ui.widgets;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PauseOnScrollListener implements OnScrollListener{

	/**
	 * The loader is taken from the singleton once, when the listener is created.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener customListener;
	
	public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener _listener){
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.customListener = _listener;
	}
	
	/**
	 * pause on scroll and fling by default
	 * @param _listener
	 */
	public PauseOnScrollListener(OnScrollListener _listener){
		this(true, true, _listener);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(loader!=null){
			switch (scrollState) {
			// Idle always resumes, whatever the flags say, so loads paused during a drag or fling
			// restart as soon as the list stops.
			case OnScrollListener.SCROLL_STATE_IDLE:
				loader.resume();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if(pauseOnScroll)
					loader.pause();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				if(pauseOnFling)
					loader.pause();
				break;
			default:
				break;
			}
		}
		
		// The wrapped listener may be null, and it is called only after the loader state has been
		// updated.
		if(customListener != null){
			customListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(customListener != null){
			customListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

}
