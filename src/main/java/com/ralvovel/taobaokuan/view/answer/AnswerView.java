/*
 * Lays out a set number of rounded image slots in a row and tracks which question each filled slot
 * shows. The two-argument constructor reads slot count, size and spacing from attributes and
 * builds the empty slots; the one-argument constructor builds none. addAnswer fills the next free
 * slot or reuses the question's own slot. removeAnswer empties a slot and moves it to the end, so
 * filled slots stay ahead of empty ones. A slot's tag holds its question id, which onClick passes
 * to the registered listener.
 */
package com.ralvovel.taobaokuan.view.answer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.view.base.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class AnswerView extends LinearLayout implements View.OnClickListener {

    private OnAnswerItemClickListener onAnswerItemClickListener;
    
	/**
	 * Slot count, and also the upper limit on the child indexes that addView accepts.
	 */
	private int count = 0;
	private int imageWidth;
	private int imageHeight;
	private int columnSpacing;
	
	private ImageLoader imageLoader;
	
	/**
	 * Maps a question id to the slot showing its answer; its size is also the index of the first
	 * empty slot.
	 */
	private Map<String, ImageView> answerMap = new HashMap<String, ImageView>();
	
	public AnswerView(Context context) {
		super(context, null);
	}

	public AnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.AnswerView);
		count = typeArray.getInteger(R.styleable.AnswerView_numChild, 0);
		imageWidth = (int) typeArray.getDimension(R.styleable.AnswerView_imageWidth, 0);
		imageHeight = (int) typeArray.getDimension(R.styleable.AnswerView_imageHeight, 0);
		columnSpacing = (int) typeArray.getDimension(R.styleable.AnswerView_columnSpacing, 0);
		typeArray.recycle();

		init(context);
	}

	private void init(Context context) {
		for (int i = 0; i < count; i++) {
			RoundAngleImageView imageView = new RoundAngleImageView(context);
			// Dimension attributes are cut to whole pixels, and every slot, the last one too, gets
			// the spacing as a right margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
			params.rightMargin = columnSpacing;
			imageView.setLayoutParams(params);
			imageView.setxRadius(4);
			imageView.setyRadius(4);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.goods_pop_guess_my_chioce_empty);
			imageView.setOnClickListener(this);
			
			addView(imageView, i);
		}
	}
	
	@Override
	public void addView(View child, int index) {
		// Only indexes up to count - 1 are accepted and other inserts are dropped silently, which
		// caps the row at count slots.
		if(index <= count-1) {
			super.addView(child, index);
		}
	}
	
	public int getCount() {
		return count;
	}

	/**
	 * Only the field changes; slots already built are neither added nor removed.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void addAnswer(String questionId, String picPath) {
		
	        ImageView imageView = null;
		if(isAnswered(questionId)) {
		    imageView = answerMap.get(questionId);
		}
		
		if(imageView == null) {
		    // Filled slots sit at the front, so the child at answerMap.size() is the first empty
		    // one; with 2 answers the third child is used.
		    imageView = (ImageView) getChildAt(answerMap.size());
		    // The tag carries the question id back to the click listener; with every slot filled
		    // there is no free slot and the answer is not shown.
		    if(imageView != null) {
		        imageView.setTag(questionId);
		        answerMap.put(questionId, imageView);
		    }
		}
		
		if(imageView != null) {
                    // imageLoader must already be set, because it is used here with no null check.
                    imageLoader.displayImage(picPath, imageView);
                }
	}
	
	public void removeAnswer(String questionId) {
	    ImageView imageView = answerMap.get(questionId);
	    if(imageView != null) {
	        removeView(imageView);
	        answerMap.remove(questionId);
	        imageView.setTag(null);
	        imageView.setImageResource(R.drawable.goods_pop_guess_my_chioce_empty);
	        // Re-adding at the end keeps the empty slot behind the filled ones. With slots A, B
	        // and C where A and B are filled, removing A gives B, C, A, and the next answer goes
	        // into C. The index is at most count - 1, so the addView guard accepts it.
	        addView(imageView,getChildCount());
	    }
	}
	
	private boolean isAnswered(String questionId) {
	    return answerMap.containsKey(questionId);
	}
	
	
    @Override
    public void onClick(View view) {
        // The tag is a question id for a filled slot and null for a slot that was never filled or
        // has been emptied.
        String id = (String) view.getTag();
        
        if(onAnswerItemClickListener != null) {
            onAnswerItemClickListener.onClick(view, id);
        }
    }
    
    public void setOnAnswerItemClickListener(OnAnswerItemClickListener l) {
        onAnswerItemClickListener = l;
    }
    

    public interface OnAnswerItemClickListener {
        void onClick(View view,String questionId);
    }
}
