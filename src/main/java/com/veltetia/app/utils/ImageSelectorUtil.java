/*
 * Opens an image picker from an Activity or Fragment once camera and storage permissions are
 * granted, then compresses the chosen images. It hands the caller either their local paths or,
 * when upload is on, the URLs from the upload response. Each ImageSelector or ImageCropSelector
 * call records the count, crop flag and preselection, then asks for permissions; the permission
 * callback launches the picker with request code 1024. The host must forward its onActivityResult
 * here, which stores the picked paths as the new preselection and starts compression. Results
 * reach the listener asynchronously, and onDestroy drops the host and list so no later launch or
 * upload starts.
 */
package com.veltetia.app.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.lzy.okgo.model.HttpParams;
import com.veltetia.app.Interface.OnImageSelectorListener;
import com.veltetia.app.base.UrlConstants;
import com.veltetia.app.ui.my.activity.UploadImgModel;
import com.veltetia.app.utils.okgoUtils.BaseErrerModel;
import com.veltetia.app.utils.okgoUtils.HttpRequest;
import com.veltetia.app.utils.okgoUtils.HttpStringCallBack;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description img 九宫格照片选择 自定义图片选择
 */
public class ImageSelectorUtil {
    /**
     * Carried across calls: ImageSelector() reuses whatever an earlier call set, so after
     * ImageSelector(9) it opens with 9, and after any crop call with 1.
     */
    private int maxSelectCount;
    /**
     * Read only when the permission observer fires, so it has to be set before checkPermission is
     * called.
     */
    private boolean isCrop;
    /**
     * The constructor sets exactly one of mActivity and mFragment; every launch and upload checks
     * each for null, so after onDestroy nothing starts.
     */
    private Activity mActivity;
    private Fragment mFragment;
    private OnImageSelectorListener mListener;
    /**
     * Images shown as already selected; onActivityResult replaces it with the picker's result, so
     * the cached variants reopen with the last selection ticked.
     */
    private ArrayList<String> selectedImg;
    /**
     * Crop aspect ratio, read only by goImageCropSelector.
     */
    private float ratio;
    /**
     * When false the listener receives local compressed file paths; when true it receives the URLs
     * from the upload response instead.
     */
    private boolean isUploadImg = false;//上传文件
    private boolean isCanPreview = true;//图片预览

    /**
     * 构造方法
     *
     * @param activity
     * @param listener
     */
    public ImageSelectorUtil(Activity activity, OnImageSelectorListener listener) {
        mActivity = activity;
        mListener = listener;
        // A new instance picks a single image with nothing preselected.
        maxSelectCount = 1;
        selectedImg = new ArrayList<>();
    }

    /**
     * 构造方法
     *
     * @param fragment
     * @param listener
     */
    public ImageSelectorUtil(Fragment fragment, OnImageSelectorListener listener) {
        mFragment = fragment;
        mListener = listener;
        maxSelectCount = 1;
        selectedImg = new ArrayList<>();
    }

    /**
     * 是否上传文件
     *
     * @param uploadFile
     * @return
     */
    public ImageSelectorUtil setUpload(boolean uploadFile) {
        isUploadImg = uploadFile;
        return this;
    }

    /**
     * 图片预览
     *
     * @param preview
     * @return
     */
    public ImageSelectorUtil setCanPreview(boolean preview) {
        isCanPreview = preview;
        return this;
    }

    /**
     * 默认 选择 一张
     *
     * @return
     */
    public ImageSelectorUtil ImageSelector() {
        // Uses the current maxSelectCount and the cached selection, so the outcome depends on
        // earlier calls on this instance.
        ImageSelector(maxSelectCount);
        return this;
    }

    /**
     * 默认 选择 一张
     * selectedImg传新的事例 不会保存之前的缓存
     *
     * @return
     */
    public ImageSelectorUtil ImageSelectorNoCache() {
        // The fresh list also replaces the cached field, so the earlier selection is dropped for
        // later cached calls too.
        ImageSelector(maxSelectCount, new ArrayList<String>());
        return this;
    }

    /**
     * 传 selectedImg 缓存
     *
     * @param maxCount
     * @return
     */
    public ImageSelectorUtil ImageSelector(int maxCount) {
        ImageSelector(maxCount, selectedImg);
        return this;
    }

    /**
     * selectedImg传新的事例 不会保存之前的缓存
     *
     * @param maxCount
     * @return
     */
    public ImageSelectorUtil ImageSelectorNoCache(int maxCount) {
        ImageSelector(maxCount, new ArrayList<String>());
        return this;
    }

    /**
     * @param maxCount    可选择的最大数
     * @param selectedImg 已选中的图片
     * @return
     */
    public ImageSelectorUtil ImageSelector(int maxCount, ArrayList<String> selectedImg) {
        this.maxSelectCount = maxCount;
        this.selectedImg = selectedImg;
        // Reset here so an earlier crop request on the same instance does not make this call open
        // the crop screen.
        isCrop = false;
        // Returns before the picker opens; the launch happens later, inside the permission
        // observer.
        checkPermission();
        return this;
    }


    /**
     * @param ratio 裁剪比例
     * @return
     */
    public ImageSelectorUtil ImageCropSelector(float ratio) {
        ImageCropSelector(ratio, selectedImg);
        return this;
    }

    /**
     * @param ratio 裁剪比例
     * @return
     */
    public ImageSelectorUtil ImageCropSelectorNoCache(float ratio) {
        ImageCropSelector(ratio, new ArrayList<String>());
        return this;
    }

    /**
     * @param ratio       裁剪比例
     * @param selectedImg 已选
     * @return
     */
    public ImageSelectorUtil ImageCropSelector(float ratio, ArrayList<String> selectedImg) {
        this.ratio = ratio;
        isCrop = true;
        // Cropping works on one image, so the count is forced to 1, and a later ImageSelector()
        // call inherits that 1.
        maxSelectCount = 1;
        this.selectedImg = selectedImg;
        checkPermission();
        return this;
    }

    /**
     * 跳转选择图片
     */
    private void goImageSelector() {
        ImageSelector.ImageSelectorBuilder builder;
        // A count of exactly 1 switches the picker to single mode; any other count gives
        // multi-select with that limit.
        builder = ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(maxSelectCount == 1)  //设置是否单选
                .setMaxSelectCount(maxSelectCount) // 图片的最大选择数量，小于等于0时，不限数量。
                .setSelected(selectedImg) // 把已选的图片传入默认选中。
                .canPreview(isCanPreview); // 是否可以预览图片，默认为true
        // Request code 1024 is what onActivityResult matches, and
        // PermissionsUtils.onActivityResult checks the same code.
        if (mActivity != null) {
            builder.start(mActivity, 1024);
        }
        if (mFragment != null) {
            builder.start(mFragment, 1024);
        }
    }

    /**
     * 跳转截图
     */
    private void goImageCropSelector() {
        // Always single and cropped, whatever maxSelectCount is; the ratio comes from the last
        // ImageCropSelector call.
        ImageSelector.ImageSelectorBuilder builder = ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(true)  //设置是否单选
                .setCrop(true) // 是否裁剪图片
                .setCropRatio(ratio) // 裁剪比例 如果不设置默认就是1:1
                .setSelected(selectedImg) // 把已选的图片传入默认选中
                .canPreview(isCanPreview); // 是否可以预览图片，默认为true
        if (mActivity != null) {
            builder.start(mActivity, 1024);
        }
        if (mFragment != null) {
            builder.start(mFragment, 1024);
        }
    }

    /**
     * 清空缓 存 和 上下文
     */
    public void onDestroy() {
        // After this the launch methods and loadUploadFile find no host and do nothing.
        if (mActivity != null) {
            mActivity = null;
        }
        if (mFragment != null) {
            mFragment = null;
        }
        if (selectedImg != null) {
            selectedImg.clear();
            selectedImg = null;
        }
    }

    /**
     * Activity onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the permission helper can react to a return from the settings screen;
        // because both use 1024, it also reacts to this picker's result.
        PermissionsUtils.onActivityResult(requestCode);
        if (requestCode == 1024 && data != null) {
            // The picked paths become the cached preselection for the next cached call.
            selectedImg = data.getStringArrayListExtra("select_result");
            data.getBooleanExtra("is_camera_image", false);
            setTinyImg(selectedImg);
        }
    }

    /**
     * 使用Tiny压缩图片
     *
     * @param selectList
     */
    private void setTinyImg(List<String> selectList) {
        // Tiny takes an array, so the list is copied in order.
        String[] files = new String[selectList.size()];
        for (int i = 0; i < selectList.size(); i++) {
            files[i] = selectList.get(i);
        }
        // Compression runs asynchronously with default file options, and the callback gets all
        // output paths at once.
        Tiny.getInstance().source(files).batchAsFile().withOptions(new Tiny.FileCompressOptions()).batchCompress(new FileBatchCallback() {
            @Override
            public void callback(boolean isSuccess, String[] outfile, final Throwable t) {
                // If compression fails, the listener is not called at all.
                if (!isSuccess) return;
                if (isUploadImg) {
                    ArrayList<File> files = new ArrayList<>();
                    for (int i = 0; i < outfile.length; i++) {
                        files.add(new File(outfile[i]));
                    }
                    loadUploadFile(files);
                } else {
                    //不上传文件
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < outfile.length; i++) {
                        urls.add(outfile[i]);
                    }
                    // These are the paths of the compressed copies, not of the originals the user
                    // picked.
                    if (mListener != null) mListener.onImageSelectorResult(urls);
                }
            }
        });
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // The observer picks the crop or plain picker only when the permission result is emitted,
        // using isCrop as it stands at that moment.
        PermissionsObserver observer = new PermissionsObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (isCrop) {
                    goImageCropSelector();
                } else {
                    goImageSelector();
                }
            }
        };
        if (mActivity != null)
            PermissionsUtils.checkCameraAndStorage(mActivity).subscribe(observer);
        // A Fragment host is checked through its Activity.
        if (mFragment != null)
            PermissionsUtils.checkCameraAndStorage(mFragment.getActivity()).subscribe(observer);
    }

    /**
     * 处理 文件上传
     *
     * @param files
     */
    private void loadUploadFile(ArrayList<File> files) {
        if (files == null) files = new ArrayList<>();
        HttpParams params = new HttpParams();
        // Fixed form fields sent with every upload.
        params.put("dir", "community");
        params.put("isMany", "1");
        HttpRequest request = null;
        if (mActivity != null) request = new HttpRequest(mActivity);
        if (mFragment != null) request = new HttpRequest(mFragment.getActivity());
        // onDestroy cleared both while compressing: the screen is gone, so nothing is uploaded.
        if (request == null) return;
        // All files go in one multipart request under the field name file[], and the response is
        // parsed into UploadImgModel.
        request.doUploadFile(UrlConstants.appUploadImg, "", params, "file[]", files, UploadImgModel.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // An error-shaped response only shows its message; the listener is not
                        // called.
                        if (o instanceof BaseErrerModel)
                            ToastUtil.show(((BaseErrerModel) o).getMsg());
                        if (o instanceof UploadImgModel) {
                            UploadImgModel model = (UploadImgModel) o;
                            // Only code 0 with non-null data reaches the listener, which receives
                            // the server's URL list; other codes end silently.
                            if (model.getCode() == 0) {
                                UploadImgModel.DataBean bean = model.getData();
                                if (bean == null) return;
                                if (mListener != null)
                                    mListener.onImageSelectorResult((ArrayList<String>) bean.getUrl());
                            }
                        }
                    }

                    // Network failures are ignored, so the listener gets no result.
                    @Override
                    public void onFailure(int code, String errer) {
                    }
                });
    }
}
