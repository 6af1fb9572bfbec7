/*
 * Draws the crop guide for the header editor: four partly transparent black bands around a centred
 * square whose side is 4/5 of the view width, plus a red outline on that square.
 * EditHeadImageActivity.getClipImagePoint crops the same square with the same formulas, so the two
 * must change together.
 */
package com.dalrito.lawyerframe.view.editheaderimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 前台切图
 * 
 * 
 */
public class FrontImageView extends View {

	public FrontImageView(Context context) {
		super(context);
	}

	public FrontImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrontImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//获取切图宽高
		int frontImgWidth = getWidth();
		int frontImgHeight = getHeight();
		
		//给四个长方形添加颜色背景
		Paint paint1 = new Paint();
		paint1.setColor(0xaa000000);
		// For a 1000x1600 view, the top band covers y 0..400 and the side bands cover x 0..100 and
		// 900..1000 between y 400 and 1200. The bottom band covers y 1200..1600, leaving the
		// 800-pixel square clear.
		canvas.drawRect(0, 0, frontImgWidth, (frontImgHeight-frontImgWidth*4/5)/2, paint1);
		canvas.drawRect(0, (frontImgHeight-frontImgWidth*4/5)/2, frontImgWidth/10, (frontImgWidth*4/5+frontImgHeight)/2, paint1);
		canvas.drawRect(frontImgWidth*9/10, (frontImgHeight-frontImgWidth*4/5)/2, frontImgWidth, (frontImgWidth*4/5+frontImgHeight)/2, paint1);
		canvas.drawRect(0, (frontImgWidth*4/5+frontImgHeight)/2, frontImgWidth, frontImgHeight, paint1);
		//给中间正方形框添加颜色
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The four lines trace the edges of the clear square the bands leave.
		paint2.setColor(Color.RED);
		canvas.drawLine(frontImgWidth/10, (frontImgHeight-frontImgWidth*4/5)/2, frontImgWidth/10, (frontImgWidth*4/5+frontImgHeight)/2, paint2);
		canvas.drawLine(frontImgWidth/10, (frontImgHeight-frontImgWidth*4/5)/2, frontImgWidth*9/10, (frontImgHeight-frontImgWidth*4/5)/2, paint2);
		canvas.drawLine(frontImgWidth/10, (frontImgWidth*4/5+frontImgHeight)/2, frontImgWidth*9/10, (frontImgWidth*4/5+frontImgHeight)/2, paint2);
		canvas.drawLine(frontImgWidth*9/10, (frontImgHeight-frontImgWidth*4/5)/2, frontImgWidth*9/10, (frontImgWidth*4/5+frontImgHeight)/2, paint2);
	}
}
