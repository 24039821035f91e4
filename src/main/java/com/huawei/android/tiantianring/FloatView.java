/*
 * Runs a single floating overlay window that switches between a small draggable badge and a larger
 * scene panel, both added to the WindowManager with one shared set of layout params. Touches on
 * the small badge are sorted into taps, long presses and drags: a tap expands to the big panel, a
 * long press broadcasts a launcher intent, and a drag moves the window. The big panel is inflated
 * once and shows the current scene mode, a grid of modes and an elapsed-time label. A rotation
 * degree is derived from the time spent in the current mode. Static fields keep the views, the
 * show flags and the mode state across calls.
 */
package com.huawei.android.tiantianring;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calletix.DensityUtil;

public class FloatView implements OnTouchListener{

  /**
   * Screen width divided by a 480 px baseline, so a 720 px wide screen gives 1.5.
   */
  public static float adaptScale;
  ImageAdapter adapter;
  public static View bigRoot;
  public static float density;
  /**
   * Seconds spent in the current scene mode; correctTime resyncs it from the stored start time.
   */
  public static int duration=0;
  SmallScrollView imageView;
  public static boolean isTimerRun = false;
  private Context context;
  public View root=null;
  public static int screenWidth=480;
  /**
   * Comma-separated scene ids treated as mood states, which get no rotation and no time suffix.
   */
  public static String standardId = "0";
  public static String isCallTransfer = "1";
  public static boolean bigRootIsShow = false;
  public static boolean smallRootIsShow = false;
  GridView gallery;
  public LayoutInflater inflater;
  private float mTouchStartX;
  private float mTouchStartY;
  private float mTouchStartRawX;
  private float mTouchStartRawY;
  public WindowManager windowManager = null;
  /**
   * True while the small badge is the content: show then uses WRAP_CONTENT width, and a tap
   * expands to the big panel.
   */
  public boolean clickable = false;
  TextView durationTextView = null;
  
  long startTime = 0;
  boolean isClickEvent = false;
  boolean isMoveEvent = false;
  boolean isLongClickEvent = false;
  /**
   * Half-width in dp of the slack box used while a long press is possible; the constructor scales
   * it to pixels.
   */
  float longClickScale = 30;
  /**
   * One params object shared by both views, so the big panel opens at the small badge's last
   * position.
   */
  private WindowManager.LayoutParams wmParams = null;
  private static FloatView instance=null;
  public static View smallRoot = null;
  /**
   * Latest raw touch point, with 25 px taken off y; updateViewPosition places the window from it.
   */
  private float x;
  private float y;
  
  /**
   * The params are first built with TYPE_SYSTEM_OVERLAY, but preShow replaces the type before
   * anything is shown. With density 2, longClickScale becomes 60 px.
   */
  private FloatView(Context context){
      this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wmParams = new WindowManager.LayoutParams(
                 WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY );
    DisplayMetrics dm = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    density = dm.density;
    adaptScale = screenWidth/480F;
    longClickScale = longClickScale*density;
    System.out.println("longClickScale-----------"+longClickScale);
    preShow();
  }
  
  /**
   * Returns null for a null context and builds nothing in that case; otherwise the first context
   * given is kept for the singleton's whole life.
   */
  public static FloatView getInstance(Context context){
    if(context == null){
      return null;
    }
    if(instance==null){ 
      instance = new FloatView(context);
    } 
    return instance;
  }
  
  public void setClickable(boolean isClick){
    this.clickable = isClick;
  }
  
  public void setContentView(View v){
    root=v;
  }

  
  public void setContentView(int layoutResID){
    root=inflater.inflate(layoutResID, null);
  }
  

  
  /**
   * The window is not focusable and not touch-modal, so key input and touches outside it go to the
   * windows behind. LEFT|TOP gravity makes x and y pixel offsets from the top-left corner.
   */
  private void preShow(){
    wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT; 
    wmParams.format = PixelFormat.RGBA_8888;   
    wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |LayoutParams.FLAG_NOT_TOUCH_MODAL;
    wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    wmParams.x = 400;
    wmParams.y = 100;
    wmParams.width = LayoutParams.WRAP_CONTENT;
    wmParams.height = LayoutParams.WRAP_CONTENT;   
  }

  /**
   * An IllegalStateException from addView keeps the show flags as they are. Any other failure
   * clears both flags, because then nothing is on screen.
   */
  public void show(){
     if(!clickable){
       wmParams.width = LayoutParams.FILL_PARENT;
     }else{
       wmParams.width = LayoutParams.WRAP_CONTENT;
     }
     try{
         windowManager.addView(root, wmParams);  
     }catch(Exception e){
         System.out.println("root has already add..."+e.toString());
         if(!(e instanceof IllegalStateException)){
             this.smallRootIsShow = false;
             this.bigRootIsShow = false;
         }
     }
  }
  
  /**
   * The show flags are cleared only when removal succeeds, but root is always nulled, so the next
   * create call must set new content.
   */
  public void dismiss(){
      try{
          windowManager.removeView(root);
          this.smallRootIsShow = false;
          this.bigRootIsShow = false;
      }catch(Exception e){
          System.out.println("root has already remove..."+e.toString());
      }
      root=null;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
      // Returning false below lets the view's own long-click listener still receive the gesture.
      x = event.getRawX();
      y = event.getRawY() - 25;
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
          mTouchStartX = event.getX();
          mTouchStartY = event.getY();
          mTouchStartRawX = event.getRawX();
          mTouchStartRawY = event.getRawY();
          isClickEvent =false;
          isMoveEvent =false;
          isLongClickEvent = false;
          startTime = System.currentTimeMillis();
          break;
      case MotionEvent.ACTION_UP:
          // A release within 10 px of the press counts as a tap. Outside that box the final
          // position is applied unless a long press already fired.
          boolean clickSacle = this.isClickScale((int)mTouchStartRawX, (int)mTouchStartRawY, (int)event.getRawX(), (int)event.getRawY());
          
          if(clickSacle){
              if(clickable){
                  if(!isMoveEvent&&!isLongClickEvent){
                      isClickEvent =true;
                      this.createBigFloatView(true);
                  }
              }
          }else{
              // Also reached on the big panel, where clickable is false, so releases there can
              // move the window.
              if(!isLongClickEvent){
                  updateViewPosition();
              }
          }
          
          // Resets the press point and the touch offsets.
          mTouchStartY = mTouchStartX = mTouchStartRawY = mTouchStartRawX = 0;
          break;
      case MotionEvent.ACTION_MOVE:
          // The box is measured from the raw down point to the raw move point, so the vertical
          // slack is even.
          boolean longClickSacle = this.isLongClickScale((int)mTouchStartRawX, (int)mTouchStartRawY, (int)x, (int)event.getRawY());
          // Outside the long-press box the window drags at once. Inside it, dragging starts only
          // after 2000 ms, so a finger resting still can reach the long-press callback first.
          long newTime = System.currentTimeMillis();
          if(!longClickSacle){
              System.out.println("more moveScale------");
              if(!isLongClickEvent){
                  System.out.println("less2 moveScale------");
                  isMoveEvent = true;
                  updateViewPosition();
              }
          }else{
              System.out.println("less1 moveScale------");
              if(newTime - startTime > 2000){
                  if(!isLongClickEvent){
                      System.out.println("less2 moveScale------");
                      isMoveEvent = true;
                      updateViewPosition();   
                  }  
              }
          }
          
          
          
          break;
      
    }
      
    return false;
  }

  /**
   * Tests whether both axis deltas lie within plus or minus longClickScale. With longClickScale
   * 60, a move of (50, -60) is inside and (61, 0) is not.
   */
  public boolean isLongClickScale(int x1, int y1,int x2, int y2){
      if(x2 - x1 <= this.longClickScale && x2 -x1 >= -this.longClickScale
               && y2 -y1 <= this.longClickScale && y2 -y1 >= -this.longClickScale){
          return true;
      }
      return false;
  }
  
  /**
   * Same box test with a fixed 10 px half-width, used for taps.
   */
  public boolean isClickScale(int x1, int y1,int x2, int y2){
      if(x2 - x1 <= 10 && x2 -x1 >= -10 &&y2 -y1 <= 10 && y2 -y1 >= -10){
          return true;
      }
      return false;
  }
  
  /**
   * Subtracts the press offset inside the view, so the grab point stays under the finger. With
   * getX 20 and raw x 350, the window's x becomes 330.
   */
  private void updateViewPosition(){
    wmParams.x=(int)(x-mTouchStartX);
    wmParams.y=(int)(y-mTouchStartY);
    if(root!=null){
        try{
            windowManager.updateViewLayout(root, wmParams);
        }catch(Exception e){
            System.out.println("update root is error..."+e.toString());
        }
    }
   

  }

  
  /**
   * Makes the small badge the content. bigRoot must already exist, since the badge copies its
   * bitmap and degree from the big panel's scene image.
   */
  public void createSmallFloatView(boolean isShow){
    
    if(this.root!=null&&(smallRootIsShow||bigRootIsShow)){
        this.dismiss();
    }
    
    if(smallRoot!=null){
        setContentView(smallRoot);
    }else{
        smallRoot = inflater.inflate(R.layout.small_float_windows, null);
        smallRoot.setOnTouchListener(this);
        // Fires only when no drag has started. Setting isLongClickEvent stops the following moves
        // and the release from dragging or expanding.
        smallRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View paramView) {
                System.out.println("OnLongClickListener--------");
                boolean flag = true;
                if(!isMoveEvent){
                    context.sendBroadcast(new Intent("com.CRBTWidget.WIDGET_LAUNCHER_CLIENT"));
                    Toast.makeText(context, context.getString(R.string.widget_start), Toast.LENGTH_SHORT).show();
                    isLongClickEvent = true;
                }else{
                    flag = false;
                }
                return flag;
            }
        });
        
        setContentView(smallRoot);
    }
    
    this.setClickable(true);
    correctTime();
    updateCurrentModeDegree();
    SmallScrollView smallImageView = (SmallScrollView) smallRoot.findViewById(R.id.small_current_sence_img_light);
    smallImageView.setAlpha(204);
    
    // Transfer state "2" shows the call picture, unless the current icon is a mood state.
    if("2".equals(isCallTransfer) && !isMoodStatus(smallImageView.getInfo().getIconId())){
        smallImageView.setCallPicture(true);
    }else{
        smallImageView.setCallPicture(false);
    }
    
	SmallScrollView imageView = (SmallScrollView)bigRoot.findViewById(R.id.imageSwitcher1);
	smallImageView.setBitMapAndDegree(imageView.getSenceLightBitmap(), imageView.getScrollDegree());
	if(isShow){
	    this.smallRootIsShow = true;
	    show();
	}else{
	    this.smallRootIsShow = false;
	}
    
  }
  
  
  /**
   * Makes the big panel the content. The panel is inflated and wired only once, and later calls
   * reuse the same views and listeners.
   */
  public void createBigFloatView(boolean isShow){
      
    if(this.root!=null&&(smallRootIsShow||bigRootIsShow)){
        this.dismiss();
    }
      
    if(bigRoot!=null){
        setContentView(bigRoot);
    }else{
        
        bigRoot = inflater.inflate(R.layout.big_float_windows, null);
        durationTextView = (TextView)bigRoot.findViewById(R.id.textSwitcher1);   
        // Icon edge length in pixels: 42 on narrow screens, otherwise 28 dp converted to pixels.
        int iconsize = 42;
        if(screenWidth >= 480){
          iconsize = DensityUtil.dip2px(context, 28);
        }
        ((SmallScrollView)bigRoot.findViewById(R.id.settingCenter)).setSenceLightBitmap(Util.small(BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_setting), iconsize));
        
        
        imageView = ((SmallScrollView)bigRoot.findViewById(R.id.imageSwitcher1));
        RelativeLayout  upButton = (RelativeLayout)(bigRoot.findViewById(R.id.big_float_up));     
        RelativeLayout downButton = (RelativeLayout)(bigRoot.findViewById(R.id.big_float_down));
        int gridScreenWidth = screenWidth;
        System.out.println("list.size()-------------"+SceneModeManager.modeList.size());   
        
        // Loads modes from preferences only when the shared list is empty.
        if(SceneModeManager.modeList.size() == 0){
            getSceneData();
        }
        
        LinearLayout gridlayout = (LinearLayout) bigRoot.findViewById(R.id.gridlayout);
        
        System.out.println("screenWidth---------"+screenWidth);
        System.out.println("density---------"+density);
        System.out.println("adaptScale---------"+adaptScale);
        // Five or more modes get 68 dp per column, so 6 modes at density 1.5 give 612 px. Fewer
        // modes use the screen width, which is also the floor.
        if(SceneModeManager.modeList.size()>=5){
            gridScreenWidth = (int)(SceneModeManager.modeList.size()* 68 * density);
        }
        
        if(gridScreenWidth < screenWidth){
            gridScreenWidth = screenWidth;
        }
        
        gridlayout.setLayoutParams(new FrameLayout.LayoutParams(gridScreenWidth,
                LayoutParams.WRAP_CONTENT));
        adapter= new ImageAdapter(context);
        gallery = (GridView) bigRoot.findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        // One column is widened to half the grid width plus 30 px.
        if(SceneModeManager.modeList.size() == 1){
            gallery.setColumnWidth(gridScreenWidth/2+30);
        }
        gallery.setNumColumns(SceneModeManager.modeList.size());
        gallery.setClickable(true);
	    gallery.setFocusable(true);

	    gallery.getBackground().setAlpha(204);
	    if(!isTimerRun){
	      isTimerRun  = true;
	    }
	    ((SmallScrollView)bigRoot.findViewById(R.id.settingCenter)).setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            createSmallFloatView(true);
	            context.sendBroadcast(new Intent("com.CRBTWidget.WIDGET_LAUNCHER_CLIENT"));
	            SceneWidgetService.ishide = true;
	            Toast.makeText(context, context.getString(R.string.widget_start), Toast.LENGTH_SHORT).show();
	            
	        }
	    });
	    
	    // Uses the standard mode, with icon id "0", when the manager has no current mode.
	    if(SceneModeManager.getInstance(context).getCurrentMode() != null){
	      imageView.setInfo(SceneModeManager.getInstance(context).getCurrentMode());
	    }else{
	      imageView.setInfo(getStandardMode());
	    }
	    
	    upButton.setOnClickListener(new OnClickListener(){

          @Override
          public void onClick(View arg0) {
              createSmallFloatView(true);
              SceneWidgetService.ishide = true;
          }
	      
	    });
	    
	    downButton.setOnClickListener(new OnClickListener(){

          @Override
          public void onClick(View v) {
              createSmallFloatView(true);
              SceneWidgetService.ishide = true;
          }
	      
	    });
           
       setContentView(bigRoot);
      }
 
      // Cleared so that show() fills the screen width and a tap on this panel does not re-expand
      // it.
      this.setClickable(false);
      
      if("2".equals(isCallTransfer) && !isMoodStatus(imageView.getInfo().getIconId())){
          imageView.setCallPicture(true);
      }else{
          imageView.setCallPicture(false);
      }
      updateCurrentModeTime();
      updateCurrentModeDegree();
      
      if(isShow){
          this.bigRootIsShow = true;
          show();
      }else{
          this.bigRootIsShow = false;
      }
  
     
      
  }
  
  private SceneMode getStandardMode(){
    SceneMode mode = new SceneMode();
    mode.setModeName(context.getString(R.string.widget_standard));
    mode.setIconId("0");
    return mode;
  }
  
  /**
   * The stored scene string has its last comma-separated field replaced by the last icon id. For
   * example, "a,b,c" with id "7" becomes "a,b,7". With no comma, the string becomes the id alone.
   */
  private void getSceneData(){
        //first:get record scene
      SharedPreferences sharedPreferences = context.getSharedPreferences("widgetscene",context.MODE_PRIVATE);
      String str = sharedPreferences.getString("scenestr", "");
      String lastIconId = sharedPreferences.getString("sceneiconid", null);
      if(lastIconId != null && str != null && !"".equals(str)){
          Log.i("SceneModeBroadcastReceiver", "str----1---"+str);
          String pre = str.substring(0, str.lastIndexOf(",")+1);
          Log.i("SceneModeBroadcastReceiver", "str----2---"+pre);
          pre = pre+lastIconId;
          Log.i("SceneModeBroadcastReceiver", "str----3---"+pre);
          str = pre;
      
      }
      if(str != null && !"".equals(str)){
          SceneModeManager.getInstance(context).getAllSceneMode(str);
      }
  }
  
  /**
   * Replaces the shared mode list with five fixed entries that point at image paths on external
   * storage.
   */
  public void getTestData(){

      SceneModeManager.modeList.clear();
     
     SceneMode info1 = new SceneMode();
     info1.setIconId("1");
     info1.setModeName("休息");
     info1.setPath("/mnt/sdcard/fv/rest.png");
     SceneModeManager.modeList.add(info1);
     
     SceneMode info2 = new SceneMode();
     info2.setIconId("2");
     info2.setModeName("读书的");
     info2.setPath("/mnt/sdcard/fv/read.png");
     SceneModeManager.modeList.add(info2);
     
     SceneMode info3 = new SceneMode();
     info3.setIconId("3");
     info3.setModeName("你懂的吗");
     info3.setPath("/mnt/sdcard/fv/youknow.png");
     SceneModeManager.modeList.add(info3);
     
     SceneMode info4 = new SceneMode();
     info4.setIconId("4");
     info4.setModeName("开车");
     info4.setPath("/mnt/sdcard/fv/drive.png");
     SceneModeManager.modeList.add(info4);
     
     SceneMode info5 = new SceneMode();
     info5.setIconId("006");
     info5.setModeName("忙");
     info5.setPath("/mnt/sdcard/fv/busy.png");
     SceneModeManager.modeList.add(info5);
     
     
  }

  /**
   * durationTextView is set only when the big panel is first inflated.
   */
  public void updateCurrentModeTime(){
      if(root!=null){
          
          correctTime();
          durationTextView.setText(changeTimeForm(duration));
      }
  }
  
  /**
   * The stored start time is in milliseconds, and the elapsed seconds replace duration only if
   * they differ by more than 15. So duration 100 stays when 110 s have elapsed but becomes 120 at
   * 120 s. A missing start time leaves duration as it is.
   */
  public void correctTime(){
      SharedPreferences sharedPreferences = context.getSharedPreferences("widgetscene",Context.MODE_PRIVATE);
      long lastDuration = sharedPreferences.getLong("scenetime", 0);
      //正确获取时间
      long test = System.currentTimeMillis();
      int modeduration = 0;
      if(lastDuration != 0){
          modeduration = (int)((test - lastDuration)/1000);
          if(duration - modeduration > 15 || duration - modeduration < -15){
              duration = modeduration; 
          }
      }        
  }
  
  /**
   * Nothing happens before the big panel exists. In small mode with no content, even the big
   * panel's degree is left as it is.
   */
  public void updateCurrentModeDegree(){
        int sn = calcRotateDegree();
        if(this.bigRoot!=null){
              SmallScrollView sslImage = (SmallScrollView)bigRoot.findViewById(R.id.imageSwitcher1);
              if(clickable&&root==null){
                  return;
              }
        if(clickable&&root!=null){
            SmallScrollView smallsslImage = (SmallScrollView)root.findViewById(R.id.small_current_sence_img_light);
            smallsslImage.setScrollDegree(sn);
            System.out.println("degree---------"+sn);
        }
        sslImage.setScrollDegree(sn);
      }
  }
  
  /**
   * Divides with integers before multiplying, then wraps at 360. With an interval of 60, 500 s
   * gives 8 steps, which is 360 and wraps to 0. Zero or negative durations and mood states give 0.
   */
  public int calcRotateDegree(){
    int sn = 0;
    if(duration > 0){
      String senceid = SceneModeManager.getInstance(context).getCurrentModeId();     
      if(isMoodStatus(senceid)){
        return 0;
      }
      sn = duration/SceneWidgetService.timeInterval*45;
      if(sn>=360){
        sn = sn%360;  
      }
           
    }
    return sn;
  }
  
  /**
   * Null or empty ids are never mood states; otherwise the id must equal one field of standardId
   * exactly.
   */
  private boolean isMoodStatus(String senceId){
    if(senceId == null || "".equals(senceId)){
      return false;
    }
    String[] s = standardId.split(",");
    for(String id: s){
      if(senceId.equals(id)){
        return true;
      }
    }
    return false;
    
  }
  
  /**
   * Mood states show only the mode name. Otherwise the name gets a suffix: 90000 s gives "name-1"
   * with the day string, 7200 s gives "name-2" with the hours string, and anything under 3600 s
   * gets the under-an-hour string.
   */
  private String changeTimeForm(int duration){
      SmallScrollView imageView = (SmallScrollView)bigRoot.findViewById(R.id.imageSwitcher1);
      SceneMode mode = imageView.getInfo();

      if(isMoodStatus(mode.getIconId())){
        return mode.getModeName();
      }
      String name = mode.getModeName();
      
      if(name == null){
          return "";
      }
      name = name +"-";
      if(duration>=86400){
          int daysdu = duration/86400;
          if(daysdu == 1){
              return name + daysdu + context.getString(R.string.widget_day);
          }
          return name + daysdu + context.getString(R.string.widget_days);
      }if(duration<86400&&duration>=3600){
          int hoursdu = duration/3600;
          if(hoursdu == 1){
              return name + hoursdu + context.getString(R.string.widget_hour);
          }
          return name + hoursdu + context.getString(R.string.widget_hours);
      }if(duration<3600){
          return name + context.getString(R.string.widget_notonehour);
      }
      return "";
  }
  
  
}
