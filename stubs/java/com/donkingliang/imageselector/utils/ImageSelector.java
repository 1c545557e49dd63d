// Stand-in for the ImageSelector gallery library. The gallery itself is a device app, so start()
// launches ACTION_PICK for image/* for result; the answering activity returns the chosen file paths
// as a String ArrayList under SELECT_RESULT (and IS_CAMERA_IMAGE when the photo came from the camera).
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class ImageSelector {
    /** Result extra: ArrayList<String> of chosen image paths. */
    public static final String SELECT_RESULT = "select_result";
    /** Result extra: boolean, the image was just taken with the camera. */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";
    /** Request extras describing the selection, for the answering activity. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";
    public static final String IS_CROP = "is_crop";
    public static final String CROP_RATIO = "crop_ratio";
    public static final String USE_CAMERA = "is_camera";
    public static final String CAN_PREVIEW = "can_preview";
    public static final String SELECTED = "selected";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean useCamera = true;
        private boolean single;
        private boolean crop;
        private float cropRatio = 1f;
        private int maxSelectCount;
        private boolean canPreview = true;
        private ArrayList<String> selected;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public ImageSelectorBuilder setCropRatio(float ratio) {
            this.cropRatio = ratio;
            return this;
        }

        /** 0 or less means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public ImageSelectorBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        /**
         * The device picker that answers ACTION_PICK need not read these custom extras, so limit,
         * crop and preview apply only if it honours them. The library enforces them in its own
         * activity.
         */
        private Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            boolean isSingle = single || crop;
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !isSingle);
            intent.putExtra(MAX_SELECT_COUNT, isSingle ? 1 : maxSelectCount);
            intent.putExtra(IS_SINGLE, isSingle);
            intent.putExtra(IS_CROP, crop);
            intent.putExtra(CROP_RATIO, cropRatio);
            intent.putExtra(USE_CAMERA, useCamera);
            intent.putExtra(CAN_PREVIEW, canPreview);
            intent.putStringArrayListExtra(SELECTED, selected == null ? new ArrayList<String>() : new ArrayList<>(selected));
            return intent;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(createIntent(), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(createIntent(), requestCode);
        }
    }
}
