/*
 * Shows an edit screen for one profile field, picked by the launching intent's "type" extra: 1
 * edits the name, 2 the gender and 3 the bio. getBodyView reads the type and the current value,
 * and initViews then shows the matching section and wires its input. A name is first posted to a
 * check URL, and only if that returns code 1 does it go on to updateField. Gender and bio go
 * straight to updateField, which posts the key and value with type=update. On success it stores
 * the value and finishes, handing the value back with editType as the result code; both requests
 * share one lazily built static RequestQueue.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tan.R;
import com.evtania.entity.EditUserEntity;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class EditUserActivity extends BaseUIBTitleActivity implements OnClickListener {
    /**
     * Starts as the caller's current value; after a successful update it holds the value sent, and
     * finish returns it under "content".
     */
    private String content;
    /**
     * 1 = name, 2 = gender, 3 = bio; it is also used as the result code in finish. Any other value
     * matches no case, so initViews makes no section visible and submitEdit does nothing.
     */
    private int editType;
    // name
    private RelativeLayout rl_name;
    private EditText et_name;
    private ImageView iv_delete;
    // gender
    private LinearLayout rl_gender;
    private LinearLayout ll_female;
    private ImageView iv_female_check;
    private LinearLayout ll_male;
    private ImageView iv_male_check;
    private LinearLayout ll_other;
    private ImageView iv_other_check;
    // bio
    private RelativeLayout rl_bio;
    private EditText et_introduce;
    private TextView tv_editIntroduceCount;
    /**
     * Static, so one queue serves every instance of this screen; built only by getQueue.
     */
    private static RequestQueue sQueue;

    @Override
    public View getBodyView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, which matches no edit type.
        editType = intent.getIntExtra("type", 0);
        content = intent.getStringExtra("content");

        // Inflated without a parent; the base class places the returned view.
        return LayoutInflater.from(this).inflate(R.layout.e, null);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        initViews();
    }

    private void initViews() {
        // The title bar's share button is reused as the submit button for name and bio.
        titleView.switchToShareMode();
        titleView.setShareResource(R.drawable.aU);
        titleView.setShareAction(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitEdit();
            }
        });
        // name
        rl_name = (RelativeLayout) findViewById(R.id.ci);
        et_name = (EditText) findViewById(R.id.hX);
        iv_delete = (ImageView) findViewById(R.id.aX);
        // gender
        rl_gender = (LinearLayout) findViewById(R.id.cj);
        ll_male = (LinearLayout) findViewById(R.id.cn);
        iv_male_check = (ImageView) findViewById(R.id.c);
        ll_female = (LinearLayout) findViewById(R.id.cl);
        iv_female_check = (ImageView) findViewById(R.id.a);
        ll_other = (LinearLayout) findViewById(R.id.cm);
        iv_other_check = (ImageView) findViewById(R.id.b);
        // bio
        rl_bio = (RelativeLayout) findViewById(R.id.ck);
        et_introduce = (EditText) findViewById(R.id.hY);
        tv_editIntroduceCount = (TextView) findViewById(R.id.de);

        switch (editType) {
            case 1:
                titleView.setTitleDesc(EditUserActivity.this.getResources().getString(R.string.bI));
                rl_name.setVisibility(View.VISIBLE);
                et_name.setText(content);
                // Keeps the clear icon visible only while the name field has text.
                et_name.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 0) {
                            iv_delete.setVisibility(View.INVISIBLE);
                        } else {
                            iv_delete.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                iv_delete.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires the watcher above, which hides the icon again.
                        et_name.setText("");
                    }
                });
                break;
            case 2:
                titleView.setTitleDesc(EditUserActivity.this.getResources().getString(R.string.bL));
                // Gender has no submit button because each gender row posts its choice as soon as
                // it is tapped.
                titleView.mIv_share.setVisibility(View.GONE);
                rl_gender.setVisibility(View.VISIBLE);
                showGenderCheck(content);

                ll_male.setOnClickListener(this);
                ll_female.setOnClickListener(this);
                ll_other.setOnClickListener(this);

                break;
            case 3:
                titleView.setTitleDesc(EditUserActivity.this.getResources().getString(R.string.bP));

                rl_bio.setVisibility(View.VISIBLE);
                et_introduce.setText(content);
                et_introduce.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows how many of 100 characters remain, e.g. 30 typed characters show
                        // "70"; it updates only when the text changes.
                        tv_editIntroduceCount.setText(100 - s.length() + "");
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                break;

        }
    }

    /**
     * 显示信息
     */
    private void showGenderCheck(String content) {
        // "0" = male, "1" = female, "2" = other, the same codes onClick sends; a null or unknown
        // value marks no option.
        if ("0".equals(content)) {
            iv_male_check.setVisibility(View.VISIBLE);
        }
        if ("1".equals(content)) {
            iv_female_check.setVisibility(View.VISIBLE);
        }
        if ("2".equals(content)) {
            iv_other_check.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap posts immediately through updateField, and success closes the screen.
        int id = v.getId();
        if (id == R.id.cn) {
            updateField("gender", "0");
        } else if (id == R.id.cl) {
            updateField("gender", "1");
        } else if (id == R.id.cm) {
            updateField("gender", "2");
        }
    }

    private void submitEdit() {
        switch (editType) {
            case 1:
                final String name = et_name.getText().toString();
                // An empty name shows one message; a name over 21 bytes shows another. getBytes
                // uses the platform charset, which is UTF-8 on Android, so 21 ASCII letters fit,
                // while 8 CJK characters (3 bytes each, 24 in total) are rejected.
                if (name.length() > 0) {
                    if (name.getBytes().length <= 21) {
                        updateWebName("webname", name);

                    } else {
                        DialogUtil.getInstance(EditUserActivity.this).showToastMessage(EditUserActivity.this.getResources().getString(R.string.bm));
                    }
                } else {
                    DialogUtil.getInstance(EditUserActivity.this).showToastMessage(EditUserActivity.this.getResources().getString(R.string.bk));
                }
                break;
            case 2:
                // Gender is saved directly from onClick, so the title action has nothing to submit
                // here.
                break;
            case 3:
                updateField("bio", et_introduce.getText().toString());
                break;
        }
    }

    /**
     * A progress dialog shows while the name is posted to the check URL. Code 1 lets updateField
     * save the name; any other code shows the server's result text, or a fallback message when
     * that text is null.
     */
    private void updateWebName(final String key, final String value) {
        DialogUtil.getInstance(this).showProgressDialog();
        StringRequest stringRequest = new StringRequest(Method.POST, Constants.webNameSelUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {

                DialogUtil.getInstance(EditUserActivity.this).hideCustomDialog();
                EditUserEntity userEntity = new Gson().fromJson(response, EditUserEntity.class);
                // The parsed response carries a data object whose code 1 means the name was
                // accepted.
                if (userEntity.getData().getCode() == 1) {
                    updateField(key, value);
                } else {
                    if (userEntity.getData().getResult() != null) {
                        DialogUtil.getInstance(EditUserActivity.this).showToastMessage(userEntity.getData().getResult());
                    } else {
                        DialogUtil.getInstance(EditUserActivity.this).showToastMessage(EditUserActivity.this.getResources().getString(R.string.bl));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(EditUserActivity.this).hideCustomDialog();
                DialogUtil.getInstance(EditUserActivity.this).showToastMessage(EditUserActivity.this.getResources().getString(R.string.bd));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // The name always goes under "webname"; key is passed through only to updateField.
                param.put("webname", value);
                return param;
            }

        };
        RequestQueue queue = getQueue();
        queue.add(stringRequest);
    }


    /**
     * The field is sent as key=value with type=update. On code 1 the value is kept and the screen
     * closes; otherwise the server's result text is shown. A network error hides the dialog and
     * shows a generic message.
     */
    private void updateField(final String key, final String value) {
        DialogUtil.getInstance(EditUserActivity.this).showProgressDialog();
        StringRequest stringRequest = new StringRequest(Method.POST, Constants.myInfoUpdateUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {

                DialogUtil.getInstance(EditUserActivity.this).hideCustomDialog();
                EditUserEntity userEntity = new Gson().fromJson(response, EditUserEntity.class);
                if (userEntity.getData().getCode() == 1) {
                    // Set before finish because finish copies content into the result intent.
                    content = value;
                    finish();
                } else {
                    DialogUtil.getInstance(EditUserActivity.this).showToastMessage(userEntity.getData().getResult());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogUtil.getInstance(EditUserActivity.this).hideCustomDialog();
                DialogUtil.getInstance(EditUserActivity.this).showToastMessage(EditUserActivity.this.getResources().getString(R.string.bd));

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put(key, value);
                param.put("type", "update");
                return param;
            }

        };
        RequestQueue queue = getQueue();
        queue.add(stringRequest);
    }

    private RequestQueue getQueue() {
        if (sQueue == null) {
            // Built from the application context, so the static queue does not keep this activity
            // alive.
            sQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sQueue;
    }

    @Override
    public void finish() {
        // Every close goes through here, including back, which returns the unchanged value. The
        // caller tells which field changed by the result code, not RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("content", content);
        setResult(editType, intent);
        super.finish();
    }
}
