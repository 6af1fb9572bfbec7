/*
 * Lets the user place an image under a fixed square frame and saves the framed part as a header
 * image. onCreate loads the image from the "bitmapUri" extra, and the first window focus fits it
 * to the frame. onTouch drags and pinch-zooms the image by rewriting one shared Matrix. Save
 * screenshots the window, crops where the frame and the image overlap, compresses the crop, writes
 * it to a timestamped JPEG path and passes the bytes and path to HeaderImgStore before closing
 * with result 200. Back closes with result 400.
 */
package com.dalrito.lawyerframe.view.editheaderimg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrito.lawyerframe.BaseActivity;
import com.dalrito.lawyerframe.MyUtils;
import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.utils.image.ImageUtil;
import com.dalrito.lawyerframe.utils.image.ManageImgUri;
import com.dalrito.lawyerframe.view.title.MyTitle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑头像
 * 
 * 
 */
public class EditHeadImageActivity extends BaseActivity implements View.OnTouchListener{
	
	private MyTitle mTitleBarView;//顶部选项卡
	private TextView mDescTextView;//说明文字
	private ImageView mEditImage;//需要编辑的图片
	private FrontImageView mFrontImage;//前台切图
	
	/**
	 * Current image matrix. Every touch event writes it to the view.
	 */
	private Matrix matrix = new Matrix();
	private boolean fitted;
	/**
	 * Snapshot taken at the start of a gesture, so each move is applied to the starting state
	 * instead of accumulating.
	 */
	private Matrix savedMatrix = new Matrix();
	
	/**
	 * Gesture state: DRAG after one finger goes down, ZOOM after a second finger lands far enough
	 * away, NONE after any finger lifts.
	 */
	private int mode = 0;
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * Where the first finger touched at ACTION_DOWN, used as the drag origin.
	 */
	private PointF start = new PointF();
	/**
	 * Pinch centre, and the finger distance when the pinch started.
	 */
	private PointF mid = new PointF();  
	private float oldDist = 1f; 

	private Bitmap bitmap;//需要编辑的bitmap

	/**
	 * Bitmaps recycled by clearBitmaps, which runs only on save.
	 */
	private List<Bitmap> tempBitmaps = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_head_image);
		
		//获取传值
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//获得传值数据
		if (bundle != null) {
			Uri imgPath = Uri.parse(bundle.getString("bitmapUri"));
			// Loaded with saving off, so nothing is written to disk at this stage.
			bitmap = ManageImgUri.getBitmapFromUri(imgPath, getApplicationContext(), false, null);
			// An image that cannot be read leaves nothing to edit or save.
			if(bitmap==null){
				showToast("无图编辑", Toast.LENGTH_SHORT);
				finish();
				return;
			}
			//加入临时bitmap列表，以便退出时候清除
			tempBitmaps.add(bitmap);
			// Without extras the toast shows but init never runs, so the views stay unbound and
			// the focus handler does nothing because bitmap is null.
			init();//初始化
		}else{showToast("无图编辑", Toast.LENGTH_SHORT);}
	}

	private void init() {//初始化
		mTitleBarView = (MyTitle) findViewById(R.id.titleView);
		mDescTextView = (TextView) findViewById(R.id.descTextView);
		mEditImage = (ImageView) findViewById(R.id.editImage);
		mFrontImage = (FrontImageView) findViewById(R.id.frontImage);
		
		mEditImage.setImageBitmap(bitmap);
		
		mEditImage.setOnTouchListener(this);
		setTitleBarView();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//没有可编辑的图片时不做处理
		if(hasFocus && bitmap!=null && !fitted){
			// Fitted once; a later focus (after a dialog or another screen) keeps the user's
			// placement instead of scaling and moving it again.
			fitted = true;
			// 得到状态栏高度
			getStatusBarHeight();
			
			//切图宽高
			int frontImgWidth = mFrontImage.getWidth();
			int frontImgHeight = mFrontImage.getHeight();
			//第一次进入默认显示客户浏览的时候默认居中
			if(bitmap.getWidth()==bitmap.getHeight()){
				//设置前切图具体大小
				//赞宽
				int bitmapWidth = bitmap.getWidth();
				// A square image is scaled to the frame's side, which is 4/5 of the overlay width,
				// then moved onto the frame. With a 1000x1600 overlay and a 500-pixel image, the
				// side is 800, the scale is 1.6, x is 100 and y is (1600-800)/2 = 400. Integer
				// division truncates the side first.
				float scaleWidth = (float)(frontImgWidth*4/5)/bitmapWidth;
				matrix.postScale(scaleWidth,scaleWidth);
				mEditImage.setImageMatrix(matrix);
				//设置居中
				float x = (float)(frontImgWidth/10);
				float y = (float)((frontImgHeight-frontImgWidth*4/5)/2);
				matrix.postTranslate(x, y);
				mEditImage.setImageMatrix(matrix);
			}else if( bitmap.getWidth()>bitmap.getHeight() ){
				//设置前切图具体大小
				int bitmapWidth = bitmap.getWidth();
				// A wider image fills the overlay width and is centred vertically. A 2000x1000
				// image in a 1000x1600 overlay gets scale 0.5 and y = (1600-500)/2 = 550.
				float scaleWidth = (float)frontImgWidth/bitmapWidth;
				matrix.postScale(scaleWidth,scaleWidth);
				mEditImage.setImageMatrix(matrix);
				//设置居中
				float x = 0;
				float y = (frontImgHeight-bitmap.getHeight()*scaleWidth)/2;
				matrix.postTranslate(x, y);
				mEditImage.setImageMatrix(matrix);
			}else if(bitmap.getWidth()<bitmap.getHeight()){
				//设置前切图具体大小
				int bitmapHeight = bitmap.getHeight();
				// A taller image fills the overlay height and is centred horizontally. A 1000x2000
				// image in a 1000x1600 overlay gets scale 0.8 and x = (1000-800)/2 = 100.
				float scaleHeight = (float)frontImgHeight/bitmapHeight;
				matrix.postScale(scaleHeight,scaleHeight);
				mEditImage.setImageMatrix(matrix);
				//设置居中
				float x = (frontImgWidth-bitmap.getWidth()*scaleHeight)/2;
				float y = 0;
				matrix.postTranslate(x, y);
				mEditImage.setImageMatrix(matrix);
			}
		}
	}
	
	/**
	 * 设置Title对象
	 */
	private void setTitleBarView() {
		mTitleBarView.setTitleName("编辑头像");
		//返回按钮作为左侧按钮有效
		mTitleBarView.setBackButton(-1, new View.OnClickListener() {
			public void onClick(View v) {
				// The caller receives 400 from Back and 200 from Save.
				EditHeadImageActivity.this.setResult(400);
				closeActivity(EditHeadImageActivity.this.getClass().getName());
			}
		});
		mTitleBarView.setRightButton("保存", new View.OnClickListener() {
			public void onClick(View v) {
				//回调划屏方法
				EditHeadImageActivity.this.setResult(200);
				//获取切编的
				Bitmap bitmap =  getBitmap();
				//压缩bitmap，获得byte数据并存储到sd卡
				byte[] byteOfImg = ImageUtil.compressImage(bitmap, 30);
				// The cropped bitmap and the copy returned by getBitmapFromByteArray are kept only
				// so they can be recycled below.
				tempBitmaps.add(bitmap);
				//存入sd卡的路径
				Calendar calendar = Calendar.getInstance();
				// The file name is the current millisecond time plus .jpg, under the app
				// directory.
				String dirName=calendar.getTimeInMillis()+".jpg";
				String Path=MyUtils.getAppPath();
				//文件位置
				String picAbsPath=Path+"/"+dirName;
				// The compressed bytes are decoded again and written to picAbsPath when storage is
				// available. The returned copy is not displayed.
				Bitmap bitmapToSd = ManageImgUri.getBitmapFromByteArray(byteOfImg, getApplicationContext(), true, picAbsPath);
				tempBitmaps.add(bitmapToSd);
				//发送数据
				HeaderImgStore headerImgStore = HeaderImgStore.getInstance();
				headerImgStore.setHeadBitmapBytes(byteOfImg);
				headerImgStore.setPicPath(picAbsPath);
				//清空并关闭当前Activity
				clearBitmaps();
				// clearBitmaps has just recycled every collected bitmap, so none of them may be
				// used after this point.
				closeActivity(EditHeadImageActivity.this.getClass().getName());
			}
		});
	}

	/**
	 * 清空中途生成的bitmap
	 */
	private void clearBitmaps(){
		// Recycling frees pixel memory. System.gc then only requests a collection.
		if(tempBitmaps!=null && tempBitmaps.size()>0){
			for(int i=0;i<tempBitmaps.size();i++){
				tempBitmaps.get(i).recycle();
			}
		}
		System.gc();
	}
	
	@Override
	public boolean onTouch(View view , MotionEvent event) {
		ImageView imageView = (ImageView) view;
		// Masking drops the pointer-index bits, so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);  
            // Fingers under 10 pixels apart are treated as one, which keeps the later division by
            // oldDist from growing huge.
            if (oldDist > 10f) {  
                savedMatrix.set(imageView.getImageMatrix());  
                mid = midPoint(event);  
                mode = ZOOM;  
            } 
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, and further moves do nothing until a new
			// ACTION_DOWN.
			mode = NONE;
            break; 
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
                matrix.set(savedMatrix);  
                // The offset from the starting point is applied to the saved matrix, so moving a
                // finger 30 pixels right shifts the image exactly 30 pixels.
                matrix.postTranslate(event.getX() - start.x, event.getY()  
                        - start.y);
			} else if (mode == ZOOM) {  
                float newDist = spacing(event);  
                if (newDist > 10f) {  
                    // The ratio of current to starting spacing is applied about the starting
                    // midpoint, so fingers 100 pixels apart that spread to 150 give scale 1.5.
                    float scale = newDist / oldDist;  
                    matrix.set(savedMatrix);  
                    matrix.postScale(scale, scale, mid.x, mid.y);  
                }  
            }   
			break;
		}
		imageView.setImageMatrix(matrix);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	private float spacing(MotionEvent event) {  
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        // Distance between the first two pointers, so the event must carry at least two.
        return FloatMath.sqrt(x * x + y * y);  
    }  
	
	private PointF midPoint(MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        // Average of the first two pointers' positions.
        return new PointF(x / 2, y / 2);  
    }
	
	/**
	 * 根据view截取方形屏幕
	 * @return
	 */
	private Bitmap getBitmap(){
		//得到屏幕的截图
		Bitmap shoot = takeScreenShot();
		//截取中间正方形
			//得到切图位置
		ImagePoint clipPoint = getClipImagePoint();
			//得到编辑图像位置
		ImagePoint editPoint = getEditImagePoint();
			//切去得到图像
		float x = Math.max(clipPoint.left, editPoint.left);
		// The crop is the overlap of the frame and the image rectangle in window pixels. A frame
		// of 100..900 x 475..1275 and an image of 0..1000 x 600..1100 give x 100, y 600, w 800 and
		// h 500. createBitmap throws unless w and h are positive and lie inside the screenshot, so
		// the image must overlap the frame.
		float y = Math.max(clipPoint.top, editPoint.top);
		float w = Math.min(clipPoint.right, editPoint.right)-x;
		float h = Math.min(clipPoint.bottom, editPoint.bottom)-y;
		MyUtils.log(EditHeadImageActivity.class, "w="+(int)w+"   h="+(int)h);
		Bitmap bitmap = Bitmap.createBitmap(shoot,(int)x,(int)y,(int)w,(int)h);
		// The source bitmap is no longer needed once the screenshot has captured its pixels. The
		// view lets go of it first, so a redraw before finishing draws no recycled bitmap.
		if(this.bitmap!=null){
			mEditImage.setImageDrawable(null);
			this.bitmap.recycle();
			this.bitmap=null;
		}
		return bitmap;
	}
	
	/**
	 * 实现屏幕截取
	 * @return
	 */
	private Bitmap takeScreenShot() {
	    //激活当前界面
		View view = EditHeadImageActivity.this.getWindow().getDecorView();
	    // The drawing cache holds everything the window draws, as last drawn, and belongs to the
	    // decor view.
	    view.setDrawingCacheEnabled(true);
	    view.buildDrawingCache();
	    return view.getDrawingCache();
	}
	
	/**
	 * 得到切图的位置
	 * @return
	 */
	private ImagePoint getClipImagePoint(){
		ImagePoint point = new ImagePoint();
		//得到切图宽高
		int frontImgWidth = mFrontImage.getWidth();
		int frontImgHeight = mFrontImage.getHeight();
		//得到切图距离屏幕的距离
		int[] frontViewPosition = new int[2];
		mFrontImage.getLocationOnScreen(frontViewPosition);
		
		// This is the same square FrontImageView draws. Left and right stay relative to the frame
		// view, while top adds its screen y. For a 1000x1600 view at screen y 75, the edges are
		// left 100, right 900, top 475 and bottom 1275.
		point.left = frontImgWidth/10;
		point.right = point.left+frontImgWidth*4/5;
		point.top = (frontImgHeight-frontImgWidth*4/5)/2+frontViewPosition[1];
		point.bottom = point.top+frontImgWidth*4/5;
		
		return point;
	}
	
	/**
	 * 得到编辑图像的位置
	 */
	private ImagePoint getEditImagePoint(){
		ImagePoint point = new ImagePoint();
		//得到bitmap与边缘续集的位置
		int[] location = new int[2];
		mEditImage.getLocationOnScreen(location);
		// Holds the matrix last set by onTouch or by the focus fit.
		Matrix matrix = mEditImage.getImageMatrix();
		//得到编辑图像bitmap边长
		Rect rect = mEditImage.getDrawable().getBounds();
		//获取matrix变形后宽高
		float[] floats = new float[9];
		// floats receives the nine 3x3 matrix values, and only the scale and translation entries
		// are read.
		matrix.getValues(floats);
		
		// The x scale serves for both sides. This holds because the matrix only gets equal-factor
		// scales and translations, never rotation.
		point.left = floats[Matrix.MTRANS_X];
		// A 500-pixel image with scale 1.6 and translation 100 spans 100 to 900.
		point.right = point.left+rect.width()*floats[Matrix.MSCALE_X];
		// Top adds the image view's screen y, while left uses the translation alone.
		point.top = location[1]+floats[Matrix.MTRANS_Y];
		point.bottom = point.top+rect.height()*floats[Matrix.MSCALE_X];
		
		return point;
	}
	
	/**
	 * 获取状态栏高度
	 * @return
	 */
	private int getStatusBarHeight() {  
		// Any reflection failure leaves the result at 0.
		int statusBarHeight = 0;
		try  
		{  
		    Class<?> c = Class.forName("com.android.internal.R$dimen");  
		    Object o = c.newInstance();  
		    Field field = c.getField("status_bar_height");  
		    int x = Integer.parseInt(field.get(o).toString());  
		    statusBarHeight = getResources().getDimensionPixelSize(x);  
		}  
		catch (Exception e)  
		{ 
		}  
		return statusBarHeight;  
	}  
	
	/**
	 * 点辅助实体
	 *
	 */
	private class ImagePoint {
		/**
		 * Rectangle edges in window pixels, filled by getClipImagePoint and getEditImagePoint.
		 */
		public float bottom;
		public float left;
		public float right;
		public float top;
		
		public ImagePoint(){
			
		}
	}
	
}
