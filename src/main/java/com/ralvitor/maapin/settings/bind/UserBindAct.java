/*
 * Drives a two-step phone binding screen: the user enters a phone number to request a verification
 * code, then enters that code to bind. The state field moves from 0 to 1 when the send-code reply
 * has flag "0", and to 2 when the bind reply does. mHandler then calls setState, which enables the
 * send button only in state 0 and the bind button otherwise. Both requests go through AbsLogic and
 * report back by Messages to mHandler.
 */
package com.ralvitor.maapin.settings.bind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvitor.http.HttpTaskFactory;
import com.ralvitor.http.params.AbsParams;
import com.ralvitor.http.params.UserBindParams;
import com.ralvitor.http.parsers.AbsTaskHandler;
import com.ralvitor.http.parsers.UserBindHandler;
import com.ralvitor.logic.AbsLogic;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.BgDrawable;

import bradavio.com.etouch.maapin.R;

public class UserBindAct extends BaseActivity{
	private static final int RESPONSE_OK = 0xe0;
	private static final int RESPONSE_EXCEPTION = 0xe1;
	private EditText editPhone; 
	private EditText editCode;
	private Button btnSend;
	private Button btnBind;
	/**
	 * Phone number last read by the send button; bind reuses it, so binding needs a valid number
	 * from a send click first.
	 */
	private String pno="";
	private int state=0;   //0=startState, 1=finish phone set, 2=finish code set
		
	/**
	 * Only RESPONSE_OK refreshes focus and buttons; an error shows the reason and leaves state
	 * unchanged.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case RESPONSE_OK:
					String desc = (String)msg.obj;
					Toast.makeText(UserBindAct.this, desc, Toast.LENGTH_LONG).show();
					setState();
					break;
				case RESPONSE_EXCEPTION:
					Toast.makeText(UserBindAct.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					break;
			} 
			
		}
	};
	
	/**
	 * In state 0, focus goes to the phone field and only send is enabled; in state 1 or 2, focus
	 * goes to the code field and only bind is enabled.
	 */
	private void setState(){
		if (state==0) editPhone.requestFocus();
		else editCode.requestFocus();
		btnSend.setEnabled(state==0);
		btnBind.setEnabled(state!=0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_bind);
		findViewById(R.id.main).setBackgroundDrawable(new BgDrawable(this));
		editPhone = (EditText) findViewById(R.id.editPhone);
		editCode = (EditText) findViewById(R.id.editCode);
		btnSend  = (Button)findViewById(R.id.btnSend);
		btnBind = (Button)findViewById(R.id.btnBind);
		// Applies the initial state 0 before any listener is attached.
		setState();
		btnSend.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View v) {
            	// pno is overwritten even when the number is rejected, so a bad entry here also
            	// makes the bind check fail.
            	pno = editPhone.getText().toString().trim();
    			if (!YeetouchUtil.isPhone(pno)){
    				editPhone.setError("请输入正确的手机号");
    				editPhone.requestFocus();	
    			}
    			else sendCode(pno);				
            }
        });
		btnBind.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View v) {
            	String code = editCode.getText().toString().trim();
            	// Bind needs a non-empty code and a pno that still passes isPhone; either failure
            	// shows the same code-field error.
            	if (code.length()<=0 || !YeetouchUtil.isPhone(pno))
            	{
            		editCode.setError("请输入您收到的验证码");	
            		editCode.requestFocus();
            	}
            	else bind(pno, code);				
            }
        });
		
		findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {	
			
            @Override
            public void onClick(View v) {
            }
        });
	}	
	
	private void sendCode(String pno){
		AbsParams param = new UserBindParams(pno,"");
		new AbsLogic(param, new IDataCallback<AbsTaskHandler>() {
			@Override
			public void onGetData(AbsTaskHandler data) {
				UserBindHandler task = (UserBindHandler)data;
				Message msg = Message.obtain();
				msg.what = RESPONSE_OK;
				msg.obj = task.desc;
				// State is updated before the message is sent, so setState in the handler sees it;
				// any other flag keeps the current state and only shows desc.
				if (task.flg.trim().equals("0")) state=1;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
			}
		},HttpTaskFactory.REQUEST_SEND_CODE);
	}
	
	private void bind(String pno, String code){
		AbsParams param = new UserBindParams(pno,code);
		new AbsLogic(param, new IDataCallback<AbsTaskHandler>() {
			@Override
			public void onGetData(AbsTaskHandler data) {
				UserBindHandler task = (UserBindHandler)data;
				Message msg = Message.obtain();
				msg.what = RESPONSE_OK;
				msg.obj = task.desc;
				// A successful bind moves to state 2, which setState treats the same as state 1.
				if (task.flg.trim().equals("0")) state=2;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onError(String reason) {
				mHandler.obtainMessage(RESPONSE_EXCEPTION, reason).sendToTarget();
			}
		},HttpTaskFactory.REQUEST_BIND_USER);
	}
	
}
