package com.veltetia.app.ui.my.model;

import com.veltetia.app.utils.okgoUtils.BaseModel;

/**
 * Carries only the fields inherited from BaseModel.
 */
public class DiscoverListUserModel extends BaseModel {
}
