/*
 * Chat screen for a single order. It reads the booking id from the launching intent, shows it as a
 * header and applies the shared typeface to the header and to the message field. Back opens the
 * orders list and closes this chat.
 */
package com.ralrafen.delivery24;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrafen.delivery24.supports.Application;

public class ChatActivity extends AppCompatActivity {

    View parentLayout;

    String TAG = ChatActivity.class.getSimpleName();
    /**
     * Starts as an empty string, so with no extras the header reads "Order ID ".
     */
    String bookID = "";

    TextView tv_bookID;
    EditText et_msg;


    Application app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        getValues();


        initClasses();
        initViews();
        setTypeFace();

        setText();
    }

    private void setText() {
        tv_bookID.setText("Order ID " + bookID);
    }

    private void getValues() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // getString returns null when the key is missing, and the header then reads "Order ID
            // null".
            bookID   = bundle.getString("BookingID");

            System.out.println(TAG+" getValues " + bundle);

        }
    }

    private void setTypeFace() {
       tv_bookID.setTypeface(app.tv_tf);
       et_msg.setTypeface(app.tv_tf);
    }

    private void initViews() {
        // The window's root view is stored in parentLayout.
        parentLayout = findViewById(android.R.id.content).getRootView();

        tv_bookID = findViewById(R.id.tv_bookID);

        et_msg = findViewById(R.id.et_msg);

    }


    private void initClasses() {
        app = (Application)getApplication();
    }

    @Override
    public void onBackPressed() {
        // Back opens OrdersActivity explicitly and then finishes this chat.
        startActivity(new Intent(ChatActivity.this,OrdersActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_enter,R.anim.slide_exit);
    }


}
