/*
 * GLSurfaceView that hands touch, key and common events and text-box hiding to one SVGRenderer
 * kept in the static m_Renderer, so each new view replaces the renderer every instance forwards
 * to. Both constructors run InitView, which asks for 8 bits per RGBA channel with a 16-bit depth
 * buffer, draws only on request, and loads files through SVGInit.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SVGView extends GLSurfaceView {

	private static final String TAG = "SVGView";

	public static SVGRenderer m_Renderer;

	public SVGView(Context context) 
	{
		super(context);
		Log.i(TAG, "constructor begin");

		InitView();
        System.gc();

        Log.i(TAG, "constructor end");
	}

	public SVGView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		InitView();
	}

	private void InitView() 
	{
		Log.i(TAG, "InitView begin");

		setEGLConfigChooser(8, 8, 8, 8, 16, -1);

		m_Renderer = new SVGRenderer();

		// setRenderer must come before setRenderMode, since GLSurfaceView only accepts a render
		// mode once its render thread exists.
		setRenderer(m_Renderer);

		setRenderMode(RENDERMODE_WHEN_DIRTY);

		SVGInit.loadFile(getContext());

		Log.i(TAG, "InitView end");
    }
	
	public void Init(int SkinWidth, int SkinHeight)
	{
		m_Renderer.Init(this, SkinWidth, SkinHeight);
	}
    
    public void OnTouchEvent(MotionEvent event)
    {
    	m_Renderer.OnTouchEvent(event);
    }    
    
    public void OnCommonEvent(int classId, int wParam, String lParam)
    {       
    	m_Renderer.OnCommonEvent(classId, wParam, lParam);
    } 

    public boolean OnKeyEvent(int keyCode, int repeatCount, KeyEvent event) 
    {
        return m_Renderer.OnKeyEvent(keyCode, repeatCount, event);
    }
    
    public void hideTextBox() 
    {
        m_Renderer.HideEditBox();
    }
    
    @Override
    public void onPause() 
    {
    	// The mode is set before super.onPause and switched back to on-request drawing in
    	// onResume.
    	setRenderMode(RENDERMODE_CONTINUOUSLY);
    	super.onPause();
    }
    
    @Override
    public void onResume() 
    {
    	setRenderMode(RENDERMODE_WHEN_DIRTY);
    	super.onResume();
    }
    
	public void removeBackgroundImg()
	{
		
		// The grandparent must be a FrameLayout holding R.id.relative_layout, otherwise the cast
		// throws; the two image references are cleared so the removed views can be collected.
		FrameLayout fl = (FrameLayout)(getParent().getParent());
		View rl = fl.findViewById(R.id.relative_layout);		
		fl.removeView(rl);
		
		MainActivity.instance.imageView = null;
		MainActivity.instance.mAndroidMarketFirstReleaseImageView = null;
		
		System.gc();
	}
}
