/*
 * Searches users by keyword one page at a time, shows them in a list whose footer row loads the
 * next page, and lets the user send a friend request with an optional note. getUserList sends the
 * current start offset and keyWord to UsrLogic; its callback sets hasNext and posts the page to
 * mHandler, which appends it to userList and creates or refreshes the adapter. The fields start,
 * hasNext, loading and userList are shared by the search button, the footer tap and the handler.
 * Tapping a user row opens the user's own map page or a friend page.
 */
package com.ralvitor.maapin.settings.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.FindUsersHandler;
import com.ralvitor.logic.IDataCallback;
import com.ralvitor.logic.usr.UsrLogic;
import com.ralvitor.maapin.base.BaseActivity;
import com.ralvitor.maapin.base.MapinGroundAct;
import com.ralvitor.maapin.my.MyFriendMainAct;
import com.ralvitor.maapin.my.MyMapingAct;
import com.ralvitor.util.YeetouchUtil;
import com.ralvitor.widget.ViewUtil;

import bradavio.com.etouch.maapin.R;

import java.util.ArrayList;
import java.util.Collection;

public class SearchUserAct extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Codes that let mHandler tell a loaded page from a failed request.
     */
    private static final int MSG_GET_USERS_SUCCESS = 0xd00001;
    protected static final int MSG_GET_USERS_FAULT = 0xd00002;

    private UsrLogic logic = new UsrLogic();

    private ImageButton btnSearch;
    private EditText editKey;

    private ListView mListView;

    private TextView footerView;
    private FindUserListAdapter mAdapter;

    /**
     * Backing list that the adapter reads directly; any list position at or beyond its size is the
     * footer.
     */
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();

    /**
     * Offset sent with each request: 0 for a fresh search, the current userList size when loading
     * more.
     */
    private int start = 0;
    /**
     * True while the last page held exactly 10 users; e.g. a page of 7 sets it false and the
     * handler removes the footer.
     */
    private boolean hasNext = true;
    /**
     * Set before each request and cleared by the handler, so footer taps during a request start no
     * second load.
     */
    private boolean loading = false;
    /**
     * Still empty when initContext makes its first request, so the first load is sent with an
     * empty keyword.
     */
    private String keyWord = "";

    @Override
    protected void initContext() {
        setContentView(R.layout.friend_search);
        // Only when opened from registration does the right button lead to the ground screen;
        // otherwise it is hidden but keeps its space.
        boolean isFromReg = getIntent().getBooleanExtra("isFromRegister", false);
        if (isFromReg) {
            findViewById(R.id.btnRight).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(MapinGroundAct.class);
                        }
                    });
        } else {
            findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);
        }
        mListView = (ListView) findViewById(R.id.list);
        mListView.setDivider(YeetouchUtil.getAntiAliasDrawable(R.drawable.black_line));
        footerView = ViewUtil.getFooterView(this);
        // The footer is added before any adapter is set; the handler adds it back if a last page
        // removed it.
        mListView.addFooterView(footerView);
        mListView.setOnItemClickListener(this);

        editKey = (EditText) findViewById(R.id.edit_search);
        btnSearch = (ImageButton) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyWord = editKey.getText().toString().trim();
                // An empty keyword marks the field with an error and sends no request.
                if (TextUtils.isEmpty(keyWord)) {
                    editKey.setError("请输入要查找的用户名关键字，然后进进搜索");
                } else {
                    // A new search resets the offset and empties the list before requesting, so
                    // the first page replaces old results; notifying the existing adapter stops it
                    // from showing the cleared rows meanwhile.
                    start = 0;
                    userList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    getUserList();
                }
            }
        });
        // The initial load runs with keyWord still empty.
        getUserList();
    }

    private void getUserList() {
        loading = true;
        showPs();
        IDataCallback<FindUsersHandler> callBack = new IDataCallback<FindUsersHandler>() {

            @Override
            public void onGetData(FindUsersHandler data) {
                // Fullness of the page is the only signal of more data: 10 results mean another
                // page may exist, so when the total is a multiple of 10 one extra request returns
                // an empty page and then clears hasNext.
                hasNext = data.list.size() == 10;
                mHandler.obtainMessage(MSG_GET_USERS_SUCCESS, data.list).sendToTarget();
            }

            @Override
            public void onError(String reason) {
                Message.obtain(mHandler, MSG_GET_USERS_FAULT, reason).sendToTarget();
            }
        };
        logic.findUserList(start, keyWord, callBack);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Progress and the loading flag are cleared for every outcome, so a failed load can be
            // retried from the footer.
            hidePs();
            loading = false;
            switch (msg.what) {
                case MSG_GET_USERS_SUCCESS:
                    if (userList == null) {
                        userList = new ArrayList<UserInfo>();
                    }
                    // An empty list (after a fresh search) or no adapter yet means a new adapter
                    // is created and set; the footer is added back first if a previous last page
                    // removed it.
                    if (userList.size() == 0 || mAdapter == null) {
                        userList.addAll((Collection<UserInfo>) msg.obj);
                        mAdapter = new FindUserListAdapter();
                        if (footerView != null && mListView.getFooterViewsCount() == 0) {
                            mListView.addFooterView(footerView);
                        }
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Later pages are appended to the same list and the existing adapter is
                        // refreshed.
                        userList.addAll((Collection<UserInfo>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }

                    // With no more pages the footer is removed, so taps past the list stop
                    // loading. It is added back when a fresh adapter is set.
                    if (!hasNext && footerView != null) {
                        mListView.removeFooterView(footerView);
                    } else if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                case MSG_GET_USERS_FAULT:
                    // A failure leaves userList, start and the footer unchanged, so tapping the
                    // footer repeats the same request.
                    Toast.makeText(baseContext, (CharSequence) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer's position equals userList.size(), so a tap there loads the next page from
        // that offset; e.g. with 20 users loaded, start becomes 20.
        if (position >= userList.size()) {
            if (!loading) {
                start = userList.size();
                getUserList();
            }
        } else {
            UserInfo user = userList.get(position);
            // Tapping your own entry opens your map page; any other user is handed to
            // MyFriendMainAct as the "user" extra.
            if (user.userid.equals(appContext.userId)) {
                Intent i = new Intent(this, MyMapingAct.class);
                startActivity(i);
            } else {
                Intent i = new Intent(this, MyFriendMainAct.class);
                if(user.userid.equals(appContext.userId)){
                    user.isFriend = true;
                }
                i.putExtra("user", user);
                startActivity(i);
            }
        }
    }

    /**
     * Reads userList directly, so any change to that list must be followed by
     * notifyDataSetChanged; item ids are simply positions.
     */
    class FindUserListAdapter extends BaseAdapter {

        private static final int RESULT_ADD_OK = 0;
        private static final int RESULT_ADD_ERROR = -1;

        /**
         * Created with the adapter on the main thread; both result codes show the server text in a
         * toast in the same way.
         */
        Handler addButtonHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RESULT_ADD_ERROR:
                        showToast((CharSequence) msg.obj);
                        break;

                    case RESULT_ADD_OK:
                        showToast((CharSequence) msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };

        private LayoutInflater inflater = LayoutInflater.from(baseContext);

        public FindUserListAdapter() {
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every field of a reused row is set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_find_user,
                        parent, false);
            }
            final UserInfo user = getItem(position);
            TextView label = (TextView) convertView.findViewById(R.id.label);
            final Button button = (Button) convertView.findViewById(R.id.btnAdd);

            // isChexked records that the add button was already tapped for this user, so a
            // recycled row shows the right enabled state for whichever user it now holds.
            button.setEnabled(!user.isChexked);
            label.setText(user.getName());
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Marked before the dialog opens, so even cancelling leaves the button
                    // disabled for this user.
                    user.isChexked = true;
                    button.setEnabled(false);

                    // The wrapper layout lets the EditText's side margins take effect inside the
                    // dialog.
                    LinearLayout ll = new LinearLayout(baseContext);
                    final EditText editText = new EditText(baseContext);
                    editText.setHint("说点什么吧……");

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    params.rightMargin = 10;
                    editText.setLayoutParams(params);
                    editText.setLines(4);
                    editText.setGravity(Gravity.TOP | Gravity.LEFT);
                    ll.addView(editText);

                    new AlertDialog.Builder(baseContext)
                            .setInverseBackgroundForced(true)
                            .setTitle("申请添加" + user.getName() + "为好友")
                            .setView(ll)
                            .setPositiveButton("确定 ",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {

                                            // The note can be empty and is sent as typed, without
                                            // trimming.
                                            String msg = editText.getText().toString();

                                            addFriends(button, user.userid, msg, new ResultNotifier() {
                                                        @Override
                                                        public void onFault(String res) {
                                                            Message msg = Message.obtain();
                                                            msg.what = RESULT_ADD_OK;
                                                            msg.obj = res;
                                                            addButtonHandler.sendMessage(msg);
                                                        }

                                                        @Override
                                                        public void onSuccess(String res) {
                                                            Message msg = Message.obtain();
                                                            msg.what = RESULT_ADD_ERROR;
                                                            msg.obj = res;
                                                            addButtonHandler.sendMessage(msg);
                                                        }
                                                    });
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });
            return convertView;
        }

        /**
         * Forwards the addFriend result to the notifier, whose methods post to addButtonHandler so
         * the toast appears on the main thread.
         */
        private void addFriends(final Button addBtn, String userId, String msg, final ResultNotifier notifier) {
            logic.addFriend(userId, msg, new IDataCallback<String>() {

                @Override
                public void onGetData(String data) {
                    notifier.onSuccess(data);
                }

                @Override
                public void onError(String reason) {
                    notifier.onFault(reason);
                }
            });
        }
    }
}
