/*
 * Base for screens bound to a ViewBinding. The concrete binding class is found by reflection from
 * the subclass's type argument and is inflated through its static inflate method. onCreate wires
 * the optional header views before handing over to the subclass hooks, so those hooks can use
 * mBinding and the header fields. A reference-counted loading dialog, header helpers and small
 * view shortcuts are shared by the subclasses, and permission results are passed on to
 * PermissionHelper.
 */
package com.zenlezo.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.zenlezo.im.chat.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import unnamed.PermissionHelper;

/**
 * The base screen: inflates the binding named by the type argument, sets it as content, finds the title
 * bar inside the layout, then calls initView() and onEvent(). The back arrow finishes.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB mBinding;
    protected ImageView mIvLeftBack;
    protected TextView mTvCenterTitle;
    protected TextView mTvRightSubTitle;
    /** The screen's root view. */
    protected View mFlRoot;
    private Dialog loadingDialog;
    private int loadingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        setContentView(mBinding.getRoot());
        mFlRoot = mBinding.getRoot();
        // The header ids are searched in the bound layout, so a layout without a header leaves
        // these fields null; only the back-arrow wiring and setTitle check for that.
        mIvLeftBack = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        mTvCenterTitle = mBinding.getRoot().findViewById(R.id.header_title_tv);
        mTvRightSubTitle = mBinding.getRoot().findViewById(R.id.header_right_tv);
        if (mIvLeftBack != null) {
            mIvLeftBack.setOnClickListener(v -> finish());
        }
        // initView runs before onEvent, so listeners set in onEvent can rely on views prepared in
        // initView.
        initView();
        onEvent();
    }

    public abstract void initView();

    public abstract void onEvent();

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        // Walks from the runtime class toward Object and stops at the first generic superclass
        // whose first type argument is a ViewBinding class. For QrCodeActivity extends
        // BaseActivity<ActivityQrCodeBinding>, the first step already yields
        // ActivityQrCodeBinding. A generic intermediate such as Foo<T> extends BaseActivity<T>
        // gives a type variable rather than a Class, so the walk goes on upward.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // The binding class must declare a public static inflate(LayoutInflater).
                        // A missing method, or an exception thrown inside it, is wrapped in
                        // IllegalStateException.
                        return (VB) ((Class<?>) arg).getMethod("inflate", android.view.LayoutInflater.class)
                                .invoke(null, getLayoutInflater());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no binding type on " + getClass());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setText(title);
        }
    }

    public void showRightTv(boolean show) {
        mTvRightSubTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTvText(String text) {
        mTvRightSubTitle.setText(text);
    }

    public void setRightTvTextSize(int sp) {
        mTvRightSubTitle.setTextSize(sp);
    }

    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /** A modal spinner; calls nest, each hideDialog() closes one level. */
    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // Example: two overlapping requests each call this, taking the count from 0 to 2. The
        // first hideDialog leaves 1 and keeps the spinner; the second reaches 0 and dismisses it.
        loadingCount++;
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        // The count > 0 test keeps an extra hide from driving the count negative.
        if (loadingCount > 0 && --loadingCount == 0) {
            hideDialogForce();
        }
    }

    /** Closes the spinner however often it was shown. */
    public void hideDialogForce() {
        loadingCount = 0;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoading() {
        return loadingCount > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner before the window is torn down, whatever the count.
        hideDialogForce();
        super.onDestroy();
    }
}
