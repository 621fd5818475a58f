/*
 * Checks an entered password against the stored account password before moving to the next step.
 * The input is encoded with AppUtils.encodeParam and compared with the "account_password"
 * preference. On a match, the plain password goes into the fragment's arguments and "step_one" is
 * posted on the app bus; otherwise a toast shows the error. The next button is enabled only while
 * the field holds text.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lenovo.framework.FApplication;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.framework.util.PreferenceUtil;
import com.lenovo.mvso2o.R;
import com.lenovo.mvso2o.util.AppUtils;

public class PassVerifyFragment extends BaseFragment{

    @Bind(R.id.next)
    Button button;
    @Bind(R.id.number_edit)
    EditText numberEdit;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.pass_verify_fragment;
    }

    @OnClick(R.id.next)
    void nextClick(){
        // Empty input only shows a prompt to enter a password; the success path needs getArguments
        // to be non-null.
        if(!TextUtils.isEmpty(numberEdit.getText().toString())){
            String pass=numberEdit.getText().toString() ;
            // The comparison uses the encoded form, because the preference holds the value as
            // encodeParam produced it.
            if(PreferenceUtil.getString("account_password", "").equals(AppUtils.encodeParam(pass))){
                // The plain text is stored under "password" in this fragment's arguments before
                // the bus event is posted.
                getArguments().putString("password",pass);
                //跳转下一页
                FApplication.getBus().post("step_one");
            }else{
                Toast.makeText(getContext(),getString(R.string.pass_error),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getContext(),getString(R.string.input_pass),Toast.LENGTH_SHORT).show();
        }
    }
    @OnTextChanged(R.id.number_edit)
    void onChangeNuber(CharSequence s, int start, int before,int count){
        // Enables the button for any non-empty text, including spaces, and disables it when the
        // field is cleared.
        if(numberEdit.length()>0){
            button.setEnabled(true);
        }else{
            button.setEnabled(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView=super.onCreateView(inflater, container, savedInstanceState);
        // Sets the button's starting state after the base class inflates and binds, because
        // onChangeNuber only runs on later edits.
        if(numberEdit.length()>0){
            button.setEnabled(true);
        }else{
            button.setEnabled(false);
        }
        return mView;
    }
}
