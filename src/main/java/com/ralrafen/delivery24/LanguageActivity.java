/*
 * Shows the language choice screen with an English row and an Arabic row. Either row opens
 * AppActivity and finishes this screen with a slide animation; nothing records which row was
 * tapped. Back closes the whole task instead of returning to an earlier screen.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

public class LanguageActivity extends AppCompatActivity
{
    Application app;
    String TAG = "LanguageActivity";
    TextView tvselectlangeng,tvselectlangara;
    TextView tv_english,tv_englisharabic,tv_arabic,tv_arabicenglish;
    LinearLayout lay_english,lay_arabic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        // initClasses runs first because setTypeFace reads the typeface from the application
        // object, and the views must exist before fonts and listeners are set.
        initClasses();
        initViews();
        setTypeFace();
        setClickListener();
        toHideStatusBar();
    }

    private void initClasses() {
        app = (Application) getApplication();
    }

    private void initViews() {
        tvselectlangeng=findViewById(R.id.tvselectlangeng);
        tvselectlangara=findViewById(R.id.tvselectlangara);
        tv_english=findViewById(R.id.tv_english);
        tv_englisharabic=findViewById(R.id.tv_englisharabic);
        tv_arabic=findViewById(R.id.tv_arabic);
        tv_arabicenglish=findViewById(R.id.tv_arabicenglish);

        lay_english=findViewById(R.id.lay_english);
        lay_arabic=findViewById(R.id.lay_arabic);
    }
    private void setTypeFace() {
        tvselectlangeng.setTypeface(app.tv_tf);
        tvselectlangara.setTypeface(app.tv_tf);
        tv_english.setTypeface(app.tv_tf);
        tv_englisharabic.setTypeface(app.tv_tf);
        tv_arabic.setTypeface(app.tv_tf);
        tv_arabicenglish.setTypeface(app.tv_tf);
    }

    private void setClickListener()
    {
        // Both handlers are identical, so the chosen language is not passed on to AppActivity.
        lay_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LanguageActivity.this, AppActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
            }
        });

        lay_arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(LanguageActivity.this, AppActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);

            }
        });
    }


    /**
     * Below Jelly Bean the window fullscreen flag hides the status bar; from Jelly Bean on, the
     * decor view's system UI flag does it.
     */
    private void toHideStatusBar()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * finishAffinity ends this activity and every activity below it in the task.
     */
    @Override
    public void onBackPressed()
    {
        finishAffinity();
    }
}
