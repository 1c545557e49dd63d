package com.veltetia.app.utils.okgoUtils;

/**
 * An error reply (code and msg only). HttpRequest toasts its msg and still passes it to onSuccess,
 * and code 801 opens the login screen. It is a BaseModel, so callers that check getCode() on a
 * BaseModel (for example -102 at login) still see error codes.
 */
public class BaseErrerModel extends BaseModel {
}
