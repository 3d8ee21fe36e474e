/*
 * Shows a row of chosen answers with a "done of total" progress line, and slides itself between
 * two display modes. initView inflates the layout, sends the inner AnswerView's slot clicks back
 * into this class, and takes the progress total from the slot count. changeAnswer keeps the map of
 * question to chosen product in step with the slot images, removing an answer when the same
 * unchecked product is sent twice. A click on a filled slot becomes a listener callback for that
 * slot's question. setImageLoader must be called before the first changeAnswer, because slot
 * images are loaded through it.
 */
package com.ralvovel.taobaokuan.view.answer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.frame.util.CommonLog;
import com.android.frame.util.LogFactory;
import com.ralvovel.taobaokuan.R;
import com.ralvovel.taobaokuan.bean.Product;
import com.ralvovel.taobaokuan.bean.Question;
import com.ralvovel.taobaokuan.util.Utils;
import com.ralvovel.taobaokuan.view.base.OnQuestionListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnswerBar extends LinearLayout {
    
    protected final static CommonLog log = LogFactory.createLog("AnswerBar");

    private Context mContext;
    
    private AnswerView mAnswerView;
    
    private TextView mTxvProgress;
    
    private TextView mTxvHint;
    
    private ImageView mImgDivider;
    
    private int mTotalSize;
    
    /**
     * Insertion order is kept, so the click handler's scan and getAnswers both follow the order in
     * which answers were picked.
     */
    private Map<Question,Product> mMap = new LinkedHashMap<Question,Product>();
    
    public static final int MODE_GUESS = 0;
    
    public static final int MODE_DETAIL = 1;
    
    private OnQuestionListener mOnQuestionListener;
    
    private AnswerView.OnAnswerItemClickListener mOnAnswerItemClickListener = new AnswerView.OnAnswerItemClickListener() {

        @Override
        public void onClick(View view, String id) {
            // Finds the question whose id matches the clicked slot's tag by scanning every entry;
            // the first match is reported with false as the third argument and the scan stops.
            if(mOnQuestionListener != null){
                Iterator<Map.Entry<Question, Product>> iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Question, Product> entry = iterator.next();
                    Question key = entry.getKey();
                    if(key.getId().equals(id)){
                        mOnQuestionListener.onAnsweredChanged(key,entry.getValue(),false);
                        break;
                    }
                }
               
            }
        }
    };

    public AnswerBar(Context context) {
        super(context);
        
        initView(context);
    }

    public AnswerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public AnswerBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        
        // Inflated with no parent and added afterwards, so the root element's layout params are
        // not applied by the inflater.
        View contentView = LayoutInflater.from(context).inflate(R.layout.answer_layout, null);
        
        mAnswerView = (AnswerView) contentView.findViewById(R.id.answer_view);
        mAnswerView.setOnAnswerItemClickListener(mOnAnswerItemClickListener);
        mTxvProgress = (TextView) contentView.findViewById(R.id.answer_process_text_view);
        mTxvHint = (TextView) contentView.findViewById(R.id.answer_hint_text_view);
        mImgDivider = (ImageView) contentView.findViewById(R.id.answer_divider);
        
        addView(contentView);
        // The total is the number of slots the AnswerView built from its numChild attribute; it is
        // read only once here, so a later setCount on the AnswerView does not change it.
        mTotalSize = mAnswerView.getChildCount();
        setProgressText(0, mTotalSize);
    }
    
    public void setImageLoader(ImageLoader imageLoader) {
        mAnswerView.setImageLoader(imageLoader);
    }
    
    private void setProgressText(int count, int total) {
        mTxvProgress.setText(mContext.getResources().getString(R.string.answer_bar_finish_button_text, count, total));
    }
    
    public void setMode(Activity activity,int mode) {
        int[] barlocation = new int[2];
        // Positions come from the current layout, so the bar and divider must already be laid out.
        // The slide distance is the divider's offset inside the bar plus its height: a bar at y
        // 100 with a 2 px divider at y 160 gives 62. Detail mode slides from 0 to -62, and guess
        // mode slides from -62 back to 0.
        this.getLocationInWindow(barlocation);
        
        int[] location = new int[2];
        mImgDivider.getLocationInWindow(location);
        
        switch (mode) {
        case MODE_DETAIL:
            startAnim(0, -(location[1] - barlocation[1] + mImgDivider.getHeight()));
            break;
        case MODE_GUESS:
            startAnim(-(location[1] - barlocation[1] + mImgDivider.getHeight()), 0);
            mTxvHint.setVisibility(VISIBLE);
            mImgDivider.setVisibility(VISIBLE);
            break;
        default:
            break;
        }
    }
    
    private void startAnim(int fromYDelta,int toYDelta) {
        Animation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        // With fill-after off, the view jumps back to its laid-out position when the 500 ms slide
        // ends.
        animation.setFillAfter(false);
        animation.setDuration(500);
        startAnimation(animation);
    }

    public void changeAnswer(Question question, Product answer) {
       Product product = mMap.get(question);
        
       // containsKey is checked first, so equals is never called on a missing entry. The same
       // product sent again for the same question while unchecked removes the answer and frees its
       // slot. Any other case stores the product, replacing an earlier one for that question in
       // the same slot.
       if(mMap.containsKey(question) && product.equals(answer) && !answer.isChecked() ) {
           mMap.remove(question);
           mAnswerView.removeAnswer(question.getId());
       } else  {
           mMap.put(question, answer);
           // The slot shows the product's first image with the size suffix for the default image
           // width, so the images array needs at least one entry.
           mAnswerView.addAnswer(question.getId(), Utils.getPicUrlWithSuffix(answer.getImages()[0], Utils.getDefaultImageWidth(mContext)));
       }
       
       // Progress is the count of answered questions over the slot count, for example 3 of 5.
       setProgressText(mMap.size(), mTotalSize);
    }
    
    public ImageView getDivider() {
        return mImgDivider;
    }
    
    /**
     * Returns the live map, so a caller's changes alter this state without updating the slots or
     * the progress text.
     */
    public Map<Question,Product> getAnswers() {
        return mMap;
    }

    public void setOnQuestionListener(OnQuestionListener onQuestionListener) {
        this.mOnQuestionListener = onQuestionListener;
    }

   
}
