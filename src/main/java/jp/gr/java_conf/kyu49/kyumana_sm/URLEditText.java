/*
 * When the cursor or selection falls inside an http, https or ftp URL in the field's text, a
 * floating popup appears with a button showing that URL, and tapping the button sends an
 * ACTION_VIEW intent for it. The inner popup class holds one content view and measures it. It
 * opens above or below the field depending on which half of the screen the field's centre is in,
 * and paints a translucent rounded box and a 50-pixel pointer triangle as bitmaps. The field keeps
 * a reference to its latest popup and dismisses it before building the next.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLEditText extends AppCompatEditText {
    /**
     * Latest popup, kept so that the next hit inside a URL can dismiss it before replacing it;
     * null until the first hit.
     */
    private QuickAction quickAction;

    public URLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public URLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public URLEditText(Context context) {
        super(context);
    }

    /**
     * Runs on every cursor or selection change, so the pattern is compiled and, while the
     * selection is inside a URL, a new popup is built each time in place of the last one.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        String t=getText().toString();
        // URLポップアップ機能
        Matcher m = Pattern.compile("(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)").matcher(t);  // URL文字列の正規表現
        // find() returns matches that never overlap, so at most one of them can contain the
        // selection and open a popup in a single call.
        while(m.find()){                             // URLがあるか
            final int head=m.start();                  // URLの最初を取得
            final int tail=m.end();                    // URLの後ろを取得
            // Strict comparisons: a cursor on the first character of the URL or just past its end
            // opens nothing.
            if(head < selStart && selStart < tail && head < selEnd && selEnd < tail ){ // 選択部分がURLの中にある場合
                final String url = m.group();
                Button url_button = new Button(getContext());
                // Only the label is cut: a 40-character URL shows its first 30 characters plus
                // "...", while the click still opens the full url captured above.
                if(url.length() > 30){ // ボタンの長さを30文字に制限
                    url_button.setText(url.substring(0,30)+"...");
                } else {
                    url_button.setText(url);
                }
                // setBackground exists only from API 16, so older releases use the older setter;
                // removing the background lets the box painted by QuickAction.show show through.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    url_button.setBackground(null);
                } else {
                    url_button.setBackgroundDrawable(null);
                }
                url_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);//暗黙的インテント　URLを開く
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // The toast puts the localized error text and the exception message on
                            // two lines.
                            Toast.makeText(getContext(), getContext().getString(R.string.error)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                url_button.setTextColor(0xffffffff);
                // The button is wrapped because setView takes a ViewGroup, and show measures this
                // wrapper and paints its background.
                LinearLayout ll = new LinearLayout(getContext());
                ll.addView(url_button);
                // Dismissing first leaves only the newest popup on screen; the new one is anchored
                // to this field.
                if(quickAction != null) quickAction.dismiss();
                quickAction = new QuickAction(getContext());
                quickAction.setView(ll);
                quickAction.show(this);
            }
        }
    }
    /**
     * A popup whose window holds a vertical root layout: the caller's content view and, once show
     * runs, an ImageView with the pointer triangle above or below it. setView must be called
     * before show, because show measures contentView and sets its background.
     */
    public class QuickAction extends PopupWindow {
        private LinearLayout rootView = null;
        private ViewGroup contentView = null;
        /**
         * When this is false, the triangle view is still added and its 50-pixel strip is still
         * reserved; only its bitmap is left unset.
         */
        boolean triangle_enable = true;
        /**
         * Used for views, resources and colours, and cast to Activity in show, so it must be an
         * Activity there.
         */
        Context context;

        public QuickAction(Context context) {
            super(context);

            this.context = context;
            this.rootView = new LinearLayout(context);
            this.rootView.setOrientation(LinearLayout.VERTICAL);
            this.rootView.setPadding(0, 0, 0, 0);
            // No window background, so only the bitmaps painted in show are visible.
            setBackgroundDrawable(null);
        }

        /**
         * Each call adds another child to the root, and contentView points to the last one added.
         */
        public void setView(ViewGroup v) {
            this.contentView = v;
            this.rootView.addView(v);
            this.setContentView(this.rootView);
        }

        public void show(View anchor) {
            this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setOutsideTouchable(true);
            int width, height;
            Display disp = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            // Point に画面の大きさを格納
            disp.getSize(outSize);
            // アンカーの画面上の座標取得
            final int[] arr = new int[2];
            anchor.getLocationOnScreen(arr);
            // The measured size of the content becomes the popup size.
            this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            height = this.contentView.getMeasuredHeight();
            width = this.contentView.getMeasuredWidth();
            int content_height = height; // 三角スペースを含まない高さ
            // Example: content 120 pixels tall gives a window 170 tall, with the extra 50 holding
            // the triangle.
            height += 50; // 50: 三角スペース用
            this.setWidth(width);
            this.setHeight(height);

            // With a zero width or height only a warning is logged; the popup is never shown.
            if (width * height == 0) {
                Log.w(context.getPackageName() + ": QuickAction", "The Content View is empty.");
            } else {
                ImageView triangle = new ImageView(context);
                Path path = new Path();
                int triangle_center = width / 2; // 中点(横)
                int triangle_width = 25;
                int x_fix = 0;
                // 横に収まっているか
                if (arr[0] + width / 2 + anchor.getWidth() / 2 > outSize.x) {
                    // 右にはみ出る場合
                    x_fix = arr[0] + width / 2 + anchor.getWidth()/2 - outSize.x;
                }
                // If the field's centre is below the middle of the screen, the popup opens above
                // it and the triangle goes after the content so it points down.
                if (arr[1] + anchor.getHeight() / 2 > outSize.y / 2) {
                    // アンカーが画面の下半分にある場合は上に表示
                    this.rootView.addView(triangle);
                    // The base corners sit 25 pixels either side of width/2 + x_fix at y 0, and
                    // the tip at y 50. With width 400 and x_fix 0 the points are (175,0), (200,50)
                    // and (225,0).
                    path.moveTo(triangle_center - triangle_width + x_fix, 0);
                    path.lineTo(triangle_center + triangle_width - triangle_width + x_fix, 50);
                    path.lineTo(triangle_center + triangle_width * 2 - triangle_width + x_fix, 0);
                    // showAsDropDown measures from the field's bottom-left corner, so subtracting
                    // the field height and the popup height puts the popup's bottom edge at the
                    // field's top edge.
                    this.showAsDropDown(anchor, anchor.getWidth() / 2 - width / 2 - x_fix, - anchor.getHeight() - height);
                } else {
                    // 上半分にある場合は下に表示
                    this.rootView.addView(triangle, 0);
                    path.moveTo(triangle_center - triangle_width + x_fix, 50);
                    path.lineTo(triangle_center + triangle_width - triangle_width + x_fix, 0);
                    path.lineTo(triangle_center + triangle_width * 2 - triangle_width + x_fix, 50);
                    this.showAsDropDown(anchor, anchor.getWidth() / 2 - width / 2 - x_fix, 0);
                }
                // 三角部分設定
                Bitmap DrawBitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(DrawBitmap);
                Paint clear = new Paint();
                clear.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));
                canvas.drawPaint(clear);
                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(context, R.color.bg_dark));
                paint.setAlpha(200);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                paint.setColor(ContextCompat.getColor(context, R.color.bg_light));
                paint.setAlpha(200);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(5);
                canvas.drawPath(path, paint);
                // Only the next statement depends on the flag; the box below is painted in every
                // case.
                if (triangle_enable)
                    triangle.setImageBitmap(DrawBitmap);
                // 四角部分設定
                    RectF BoxRectF = new RectF(2, 2, width - 2, content_height - 2); // 何らかの線の大きさを考慮して少し小さくする
                    // This bitmap covers only the content height, without the triangle strip.
                    // Example: width 400 and content 120 give the rectangle (2,2,398,118).
                    DrawBitmap = Bitmap.createBitmap(width, content_height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(DrawBitmap);
                    clear.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(clear);
                    paint = new Paint();
                    paint.setColor(ContextCompat.getColor(context, R.color.bg_dark));
                    paint.setAlpha(200);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(BoxRectF, 5, 5, paint);
                    paint.setColor(ContextCompat.getColor(context, R.color.bg_light));
                    paint.setAlpha(200);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(5);
                    canvas.drawRoundRect(BoxRectF, 5, 5, paint); // 外枠線
                    // Set as the content view's background so the box lies behind the button.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), DrawBitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.contentView.setBackground(bitmapDrawable);
                    } else {
                        this.contentView.setBackgroundDrawable(bitmapDrawable);
                    }
            }
        }

        /**
         * Has effect only if called before show, which reads the flag while painting.
         */
        public void setTriangleEnable(boolean enable){
            triangle_enable = enable;
        }
    }
}
