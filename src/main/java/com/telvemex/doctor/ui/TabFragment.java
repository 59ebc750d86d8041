/*
 * Base for tab-page fragments. It leaves back-key presses unconsumed by returning false, and it
 * has subclasses release their tab UI in onDestroy before the parent teardown. getTitleLayoutId
 * returns -1.
 */
package com.telvemex.doctor.ui;

import android.view.KeyEvent;

/**
 * Tab页Fragment基类
 */
public abstract class TabFragment extends BaseFragment {

	protected abstract void onReleaseTabUI();
	
	protected abstract void onTabFragmentClick();
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    	   return false;
       }else {
    	   return super.onKeyDown(keyCode, event);
       }
    }	 
    
    @Override
    public void onDestroy() {
    	onReleaseTabUI();
    	super.onDestroy();
    }
    
    @Override
    public int getTitleLayoutId() {
    	return -1;
    }
    
}
