/*
 * Bridges an Android GLSurfaceView to a native SVG engine. draw() runs the native Draw and
 * reschedules itself through MainActivity's m_pSendMsg.sendDrawMsg. When a frame is ready it sets
 * m_isDrawFinish and requests a render, so the GL thread's onDrawFrame presents it. Both paths,
 * and touch input, hold m_Lock around native calls. Key, touch and common events go to the native
 * side through SendEvent, and the text methods measure, wrap and rasterize strings into a direct
 * buffer. Init must run first because it sets instance, the native thread environment and the text
 * objects.
 */
package com.huawei.android.tiantianring;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SVGRenderer implements GLSurfaceView.Renderer
{
    private static final String TAG = "SVGRenderer";

    /**
     * Becomes true on the second removeBackground call; until then each completed frame in
     * onDrawFrame also presents the last frame and calls removeBackground.
     */
    private boolean isRemoveBackground = false;

    private int drawcount = 0;

    /**
     * Top of the window's visible display frame, captured when surfaceChange first creates the
     * native side; it is subtracted from touch y so coordinates start at the drawable area.
     */
    private static int m_iYStep = 0;
    
    /**
     * Viewport size recorded by onSurfaceChanged and passed to the native Create in surfaceChange.
     */
    private static int m_iChangedW = 0;
    
    private static int m_iChangedH = 0;

    private static int m_removecount = 0;

    /**
     * Delay passed to sendDrawMsg outside draw(); nothing in this class assigns it, so it stays
     * zero.
     */
    private static int m_iNextDrawTime = 0;
   
    /**
     * Fixed on the first onSurfaceChanged as screen height minus the visible frame's top; later,
     * shorter surfaces are measured against it.
     */
    private int hlast=0;
    /**
     * Distance a later, shorter surface falls below hlast; onDrawFrame shifts the viewport down by
     * it during the icount sequence.
     */
    private int divh = 0;
    /**
     * Step counter for the viewport sequence in onDrawFrame's idle branch; 0 restarts the sequence
     * and it stops counting at 5.
     */
    private int icount = 5;
	/**
	 * When true, the next onDrawFrame resets the viewport to full width and screen height minus
	 * the visible frame's top, then clears this.
	 */
	public static boolean bMake = true;
    public static SVGRenderer instance = null;

    /**
     * Publishes instance, calls the native setThreadEnv and builds the paint, canvas and
     * 50000-byte direct buffer that RenderText reuses; RenderText creates the bitmap itself on
     * first use.
     */
    public void Init(SVGView view,int width,int height)
    {
        instance = this;
        setThreadEnv();
        m_TextBmp = null;
        m_TextRect = new Rect();
        m_Paint = new Paint();
        m_Paint.setSubpixelText(true);
        m_Canvas = new Canvas();
        m_Paint.setAntiAlias(true);
        m_Paint.setColor(Color.WHITE);
        m_Paint.setTextAlign(Paint.Align.LEFT);
        m_View = view;
        
        m_BoldItalicFont = Typeface.create((String)null, Typeface.BOLD_ITALIC);
        m_BoldFont = Typeface.create((String)null, Typeface.BOLD);
        m_ItalicFont = Typeface.create((String)null, Typeface.ITALIC);
        m_NormalFont = Typeface.create((String)null, Typeface.NORMAL);
        
        m_Buffer = ByteBuffer.allocateDirect(50000);
        m_isUpdateLastFrame = false;
    }

    /**
     * A new surface stops presenting until onSurfaceChanged runs its setup, and asks for two extra
     * last-frame redraws once frames complete again.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        m_isStopDraw = true;
        m_iNeedDrawAgain = 2;
 		m_isNeedSurfaceChange = true;      
     }
    
    public void surfaceChange()
    {    
       
        // Creates the native side only while m_bIsCreate is still false, using the size
        // onSurfaceChanged saved. Clearing m_isDrawFinish makes onDrawFrame wait for a fresh frame
        // from draw().
        if(!m_bIsCreate)
        {
            Create(m_iChangedW,m_iChangedH);
            Rect rect = new Rect();
            View v = MainActivity.instance.getWindow().getDecorView();
            v.getWindowVisibleDisplayFrame(rect);  
            m_iYStep = rect.top;
        }
        m_isDrawFinish = false;
        m_isStopDraw = false;    
        MainActivity.instance.m_pSendMsg.sendDrawMsg(m_iNextDrawTime);

    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
		Rect rect = new Rect();
		View v = MainActivity.instance.getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(rect); 
 		// hlast is set only on the first call, so the viewport keeps the initial height even when
 		// a later surface is shorter.
 		if(hlast==0)
 		{
 			hlast= MainActivity.HEIGHT-rect.top;
 		}
 		   
 		// Only the first change after onSurfaceCreated resizes the native surface; drawing stays
 		// stopped until surfaceChange clears m_isStopDraw.
 		if(true == m_isNeedSurfaceChange)
 		{
	 		int w=MainActivity.WIDTH;
 			gl.glViewport(0, 0, w,hlast);
			gl.glMatrixMode(GL10.GL_PROJECTION);
 			m_isNeedSurfaceChange = false;
 			ChangeSuface(w, hlast);
 			m_iChangedW = w;
 			m_iChangedH = hlast;
 			m_isDrawFinish = false;
  	        m_isStopDraw = true;    
  	        MainActivity.instance.m_pSendMsg.sendSurfaceChange();
  	        icount = 5;
 		}
 		else
 		{
 	 		// A shorter surface, such as 600 against hlast 800, restarts the icount sequence with
 	 		// divh 200.
 	 		if(height<hlast)
 	 		{
 	          icount = 0;
 		      divh =  hlast - height;
 	 		}
 		}
	}

    /**
     * The first call increments the static count to 1 and only schedules another draw. The second
     * sets isRemoveBackground, resets the count and sends the remove-background message. Later
     * calls do nothing.
     */
    public void removeBackground()
    {
        if(!isRemoveBackground)
        {
            m_removecount++;

            if(m_removecount > 1)
            {
                isRemoveBackground = true;
                m_removecount = 0;
                MainActivity.instance.m_pSendMsg.sendRemoveBackgroudMsg();
            }
        else
            MainActivity.instance.m_pSendMsg.sendDrawMsg(m_iNextDrawTime);
        }
    }
    
    public void onDrawFrame(GL10 gl)
    {     
        // If native Run reports false after the first frame has been presented, the activity is
        // finished instead of drawing.
        if(!Run() && true == m_bIsCreate)
        {
            Log.i("SVG", "begin killProcess--1");
            MainActivity.instance.finish();
 
            Log.i("SVG", "end killProcess--1");
            m_bIsCreate = false;
        }
        else
        { 
            if(bMake)
            {            	
            	Rect rect = new Rect();
        		View v = MainActivity.instance.getWindow().getDecorView();
                v.getWindowVisibleDisplayFrame(rect); 
            	
            	 gl.glViewport(0, 0, MainActivity.WIDTH,MainActivity.HEIGHT-rect.top);
     			 gl.glMatrixMode(GL10.GL_PROJECTION);

     			bMake = false;
            }                                            
                                                        
            // Every branch below releases m_Lock, including the early return.
            m_Lock.lock();
            if(!IsCreate())
            {                                                                          
                m_Lock.unlock();
            }
            else if(m_isDrawFinish && !m_isStopDraw)
            {
                // Setting this here is what lets a later false from Run finish the activity.
                m_bIsCreate = true;
                if(true == m_isUpdateLastFrame)
                {
                    setIsUpdateLastFrame(false);
                    UpdateLastFrame();
                }
                else
                {
                    Update();
                    // Until the background is removed, each new frame is also presented and
                    // counted; the early return leaves m_iNeedDrawAgain for later frames.
                    if(!isRemoveBackground)
                    {
                        UpdateLastFrame();
                        removeBackground();
                        m_Lock.unlock();
                        return;
                    }
                }
                // onSurfaceCreated sets this to 2, so the next two completed frames each get one
                // extra last-frame redraw.
                if(m_iNeedDrawAgain > 0)
                {
                    m_iNeedDrawAgain--;
                    UpdateLastFrame();
                }
                // Clearing the flag sends later onDrawFrame calls to the idle branch until draw()
                // marks a new frame.
                m_isDrawFinish = false;
                m_Lock.unlock();
            }
            else
            {
 
                // Traced from icount 0: the first idle frame only counts to 1, the second shifts
                // the viewport down by divh, the fourth restores it at y 0, and from the fifth on
                // bMake is set so the full viewport is reapplied; icount then stays at 5.
                if(icount == 1)
                {
                    gl.glViewport(0, -divh, MainActivity.WIDTH, hlast);
                    gl.glMatrixMode(GL10.GL_PROJECTION);
                }
                else if(icount == 3)
                {
                    gl.glViewport(0, 0, MainActivity.WIDTH,hlast);
                    gl.glMatrixMode(GL10.GL_PROJECTION);
                }
                else if(icount > 3)
                	bMake = true;
				if(icount<5)
				{
                    icount++;
				}
                UpdateLastFrame();
                m_Lock.unlock();
            }
        }
    }

	/**
	 * Volume up, volume down and enter map to scroll, SVG scroll and SVG resize events. Back maps
	 * to progress unless the text area is showing. The key state fills the event-type slot, and
	 * unhandled keys return false.
	 */
	public boolean OnKeyEvent(int iState, int iKeyCode, android.view.KeyEvent pEvent)
    {
        boolean bHandle = true;

        switch(iKeyCode)
        {
        case android.view.KeyEvent.KEYCODE_VOLUME_UP:
             { 
                 //send volumeUp key event
                 SendEvent(iState, SVGRenderer.SVG_EVENT_SCROLL, 0, null);
             }
             break;
         case android.view.KeyEvent.KEYCODE_VOLUME_DOWN:
             {
                 //send volumeDown key event
                 SendEvent(iState, SVGRenderer.SVG_EVENT_SVGSCROLL, 0, null);
             }
             break;
         case android.view.KeyEvent.KEYCODE_ENTER:
             {
                 SendEvent(iState, SVGRenderer.SVG_EVENT_SVGRESIZE, 0, null);
             }
             break; 
         case android.view.KeyEvent.KEYCODE_BACK:
             if (!MainActivity.instance.textarea.textAreaVisible) {
                 SendEvent(iState, SVGRenderer.SVG_EVENT_PROGRESS, 0, null);
             } else {
                 bHandle = false;
             }
             break;
         default:
             bHandle = false;
         }
         return bHandle;
    }
    
	/**
	 * Only down, up and move are forwarded, with the action as event type, x as code and y shifted
	 * by m_iYStep; y 300 with m_iYStep 50 arrives as 250.
	 */
	public void OnTouchEvent(MotionEvent ev)
    {
        int x = Math.round(ev.getX());
        int y = Math.round(ev.getY());
		m_Lock.lock();

        switch(ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            SendEvent(SVGRenderer.SVG_EVENT_MOUSEDOWN, x, y-m_iYStep, null);
            break;
        case MotionEvent.ACTION_UP:
            SendEvent(SVGRenderer.SVG_EVENT_MOUSEUP, x, y-m_iYStep, null);
            break;
        case MotionEvent.ACTION_MOVE:
            SendEvent(SVGRenderer.SVG_EVENT_MOUSEMOVE, x, y-m_iYStep, null);
            break;
        default:
        }

		m_Lock.unlock();
   	}


    /**
     * Returns true whatever the native side does with the event.
     */
    public boolean OnCommonEvent(int iEventType, int iEventCode, String strEventContent)
    {
         SendEvent(iEventType, iEventCode, 0, strEventContent);
         return true;
    }

    /**
     * Style 1 selects italic and anything else normal; weights above 400 use fake bold, so 700 is
     * bold and 400 is not. The settings persist on m_Paint for later measuring and rendering.
     */
    public void SetTextStyle(int iStyle, int iWeight, int iTextSize)
    {   
        if(iStyle == 1)
        {
            m_Paint.setTypeface(m_ItalicFont);
        }
        else
        {
            m_Paint.setTypeface(m_NormalFont);
        }             
        if(iWeight > 400)
        {
            m_Paint.setFakeBoldText(true);
        }
        else
        {
            m_Paint.setFakeBoldText(false);
        }
        m_Paint.setTextSize((float)iTextSize);
        
    }

    /**
     * Stores the size RenderText uses for its bitmap; the width adds the left bearing so text
     * drawn at x 0 fits. Always returns 1.
     */
    public int TextArea(String sUnicodeText)
    {       
        m_Paint.getTextBounds(sUnicodeText, 0, sUnicodeText.length(), m_TextRect);       
        m_nTextWidth = m_TextRect.left + m_TextRect.width();
        m_nTextHeight = m_TextRect.height();
        return 1;
    }
    
    /**
     * When the text doesn't fit, the break moves after the last space in the fitting part if that
     * space is past index 0 and the next character is ASCII. "hello world" with 8 fitting
     * characters breaks at 6; a following character at or above 0x80 keeps the measured break.
     */
    public int BreakText(String sUnicodeText, int iMaxWidth)
    {       	       
        int nBreak = m_Paint.breakText(sUnicodeText, true, iMaxWidth, null);            
        if (nBreak != sUnicodeText.length()) 
        {            
            int nNewBreak = sUnicodeText.substring(0, nBreak).lastIndexOf(' ');            
            char nFilter = sUnicodeText.charAt(nNewBreak + 1);            
            if (nNewBreak > 0 && nFilter < 0x80 && nFilter > 0) 
            {                
                nBreak = nNewBreak + 1;
            }            
        }         
       return nBreak;
    }

    public void ShowEditBox()
    {
    	MainActivity.instance.textarea.ShowEditBox();
    }
    public void HideEditBox2(boolean isAnimation)
    {
    	MainActivity.instance.textarea.HideEditBox(isAnimation);
 
    }
    public void SetTextValue(String value) {
    	EditTextStyle.setTextValue(value);
    }
    public void SetTextPosition(int x, int y, int w, int h) {
    	EditTextStyle.setX(x);
    	EditTextStyle.setY(y);
    	EditTextStyle.setWidth(w);
    	EditTextStyle.setHeight(h);
    }
    /**
     * Returns the shared buffer, one byte per pixel in ALPHA_8 row order, which the next call
     * overwrites. TextArea must run first on the same text, since its sizes and top set the bitmap
     * and baseline.
     */
    public Object RenderText(String sUnicodeText)
    {      
        if (m_TextBmp == null) 
        {
            // The bitmap starts at 480 by 36 and only grows.
            m_nBitmapWidth = 480; 
            m_nBitmapHeight = 36;
            m_TextBmp = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ALPHA_8);
            m_Canvas.setBitmap(m_TextBmp);  
        }

        if (m_nBitmapWidth < m_nTextWidth || m_nBitmapHeight < m_nTextHeight) 
        {
            m_TextBmp.recycle();
            // Each side grows to the larger of old and needed size: text 40 high gives 480 by 40.
            m_nBitmapWidth = m_nTextWidth > m_nBitmapWidth ? m_nTextWidth : m_nBitmapWidth;
            m_nBitmapHeight = m_nTextHeight > m_nBitmapHeight ? m_nTextHeight : m_nBitmapHeight;
            m_TextBmp = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ALPHA_8);
            m_Canvas.setBitmap(m_TextBmp);
 
        }
 
        // ALPHA_8 needs width times height bytes; 480 by 40 needs 19200, within the initial 50000.
        if (m_Buffer.capacity() < m_nBitmapWidth * m_nBitmapHeight)
        {
            m_Buffer = ByteBuffer.allocateDirect(m_nBitmapWidth * m_nBitmapHeight); 
        }
 
        m_TextBmp.eraseColor(0);
        // Drawing at y equal to minus the bounds' top puts the text's top edge on row 0.
        m_Canvas.drawText(sUnicodeText, 0, -m_TextRect.top, m_Paint);
        m_Buffer.position(0);
        m_TextBmp.copyPixelsToBuffer(m_Buffer); 
        return m_Buffer;
    }

    public void FreshScreen()
    {
        // While draw() runs, the request is only noted, and draw() then schedules its next run
        // with delay 5 instead of the native delay.
        if(m_bIsDraw)
        {
            m_bIsFrashSrceen = true;
        }
        else
        {
            MainActivity.instance.m_pSendMsg.sendDrawMsg(m_iNextDrawTime);
        }
    }

    /**
     * Runs one native Draw under m_Lock and reschedules itself unless drawing is stopped, which
     * ends the chain until FreshScreen, surfaceChange or removeBackground schedules a draw.
     */
    public void draw()
    {
		m_bIsDraw = true;

        if(!Run() && true == m_bIsCreate)
        {
            Log.i("SVG","begin killProcess--2");
            MainActivity.instance.finish();
            Log.i("SVG", "end killProcess--2");
            m_bIsCreate = false;
        }
        else
        {
            boolean bHasFilmFrame = false;

            m_Lock.lock();
            bHasFilmFrame = Draw();
            m_Lock.unlock();

            if(m_isStopDraw)
            {
                m_bIsDraw = false;
            }
            else
            {
                // A render is requested when Draw made a frame, before the first presented frame,
                // or with a last-frame update pending; m_isDrawFinish is set first so onDrawFrame
                // takes the frame.
                if (bHasFilmFrame  || !m_bIsCreate || m_isUpdateLastFrame)
                {
                    m_isDrawFinish = true;
                    m_View.requestRender();
                }
                m_bIsDraw = false;
                if(m_bIsFrashSrceen)
                {
                    m_bIsFrashSrceen = false;
                    MainActivity.instance.m_pSendMsg.sendDrawMsg(5);
                }
                else
                {
                    MainActivity.instance.m_pSendMsg.sendDrawMsg(GetTriggerNextTime());
                }
            }
        }
    }

    /**
     * Passing true also stops draw()'s rescheduling; onDrawFrame clears the flag when it presents
     * the last frame.
     */
    public void setIsUpdateLastFrame(boolean isUpate)
    {
        if(true == isUpate)
        {
            m_isStopDraw = true;
        }
        m_isUpdateLastFrame = isUpate;
    }

    /**
     * Declared native and bound through JNI.
     */
    private native void OpenRenderer();
    public native void SendEvent(int iEventType, int iEventCode, int iEventCodeX, String strEventContent);
    private native void Create(int width,int height);
    public native void HideEditBox();
    private native void ChangeSuface(int width,int height);
    private native boolean Run();
    private native boolean IsCreate();
    private native boolean Update();
    private native void UpdateLastFrame();
    private native boolean Draw();
    private native int GetTriggerNextTime();
    private native void setThreadEnv();

    private Canvas  m_Canvas;
    private Paint   m_Paint;
    private Bitmap  m_TextBmp;
    private SVGView m_View;
    private Rect    m_TextRect;
    public int     m_nBitmapWidth;
    public int     m_nBitmapHeight;
    public int     m_nTextWidth;
    public int     m_nTextHeight;
    private ByteBuffer m_Buffer;
    private Typeface m_BoldItalicFont;
    private Typeface m_BoldFont;
    private Typeface m_ItalicFont;
    private Typeface m_NormalFont;
    /**
     * Static, so these flags are shared by every renderer instance.
     */
    private static boolean m_bIsCreate = false;
    private static boolean m_bIsDraw = false;
    private static boolean m_bIsFrashSrceen = false;
    

    private boolean m_isUpdateLastFrame;
    /**
     * Set by draw() when a frame is ready and cleared by onDrawFrame after presenting; volatile so
     * each thread sees the other's write.
     */
    private volatile boolean m_isDrawFinish = false;
    /**
     * While true, draw() stops rescheduling and onDrawFrame only redraws the last frame.
     */
    private boolean m_isStopDraw = true;
    private int m_iNeedDrawAgain; 
    private boolean m_isNeedSurfaceChange = false;
    public final ReentrantLock m_Lock = new ReentrantLock();

    /**
     * Event codes passed to SendEvent as its type or code argument.
     */
    public static final int SVG_EVENT_DOMFOCUSIN = 0x00000000,
    SVG_EVENT_DOMFOCUSOUT = 0x00000001,
    SVG_EVENT_DOMACTIVATE = 0x00000002,
    SVG_EVENT_CLICK       = 0x00000003,   
    SVG_EVENT_MOUSEDOWN   = 0x00000004,
    SVG_EVENT_MOUSEUP     = 0x00000005,
    SVG_EVENT_MOUSEOVER   = 0x00000006,
    SVG_EVENT_MOUSEMOVE   = 0x00000007, 
    SVG_EVENT_MOUSEOUT    = 0x00000008,
    SVG_EVENT_MOUSEWHELL  = 0x00000009,
    SVG_EVENT_KEYDOWN     = 0x0000000b,
    SVG_EVENT_KEYUP       = 0x0000000c,
    SVG_EVENT_TEXTINPUT   = 0x0000000a,
    SVG_EVENT_LOAD        = 0x0000000d, 
    SVG_EVENT_SVGLOAD     = 0x0000000e,
    SVG_EVENT_RESIZE      = 0x0000000f,
    SVG_EVENT_SVGRESIZE   = 0x00000010,
    SVG_EVENT_SCROLL      = 0x00000011,
    SVG_EVENT_SVGSCROLL   = 0x00000012,
    SVG_EVENT_SVGZOOM     = 0x00000013,
    SVG_EVENT_ROTATE      = 0x00000014,
    SVG_EVENT_BEGINEVENT  = 0x00000015,
    SVG_EVENT_ENDEVENT    = 0x00000016,
    SVG_EVENT_REPEATEVENT = 0x00000017,
    SVG_EVENT_LOADSTART   = 0x00000018,
    SVG_EVENT_PROGRESS    = 0x00000019,
    SVG_EVENT_LOADEND     = 0x0000001a,
    SVG_EVENT_SVGTIMER    = 0x0000001b,
    SVG_EVENT_TOTAL       = 0x0000001c,
    SVG_EVENT_CURCHARLEN  = 0x0000001d,
    SVG_EVENT_FILEINVALID = 0x0000001f,
    SVG_EVENT_GUARD       = 0x7fffffff,
    SVG_EVENT_MEDIASCANFINISH = 0x0000001e,
    SVG_EVENT_RINGMODECHANGE = 0x0000001c,
    SVG_EVENT_NETMODE_CHANGE = 0x00000020,

    /** Message fired when the ringer mode is set*/
    SVG_EVENT_RINGMODESETTING_CHANGE = 0x000000021,

    /** Message fired when the phone to background*/
    SVG_EVENT_FOREGROUNDBACKGROUND = 0X00000022,

    /** Message fired when fast click screen. */
    SVG_EVENT_FASTCLICKPROTECTION = 0x00000023,

	/**
       * Message fired when XMPP state change, login,logout, etc
       */
	  SVG_EVENT_XMPPSTATE = 0x00000024,
	    
        
	/**
       * Message fired when received data
       */
	SVG_EVENT_RECEIVERDATAMESSAGE = 0x00000025,

    /**
       * Message fired when widget send response message
       */
	SVG_EVENT_WIDGETREQEVENT = 0x0000002b,
    /**
       * Message fired when shake widget guide line
       */
	SVG_EVENT_SHAKEPHONE = 0x00000026,

    
	/**
       * Message fired when received  message
       */
	SVG_EVENT_RECEIVERTEXTMESSAGE = 0x00000027,
	
	/**
	 * Message fired when slip widget
	 */
     SVG_EVENT_SLIP = 0x00000028,
    // Message fired when sendsms is success
    SVG_EVENT_SENDSMSISSUCCESS = 0x00000029;
}
