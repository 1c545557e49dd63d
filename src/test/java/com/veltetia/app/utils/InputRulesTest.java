/*
 * Runs under Robolectric because the money filter needs Android's SpannableStringBuilder. Each
 * test pins exact boundary inputs for RegexUtil, MoneyValueFilter and JsonUtils rather than
 * typical values.
 */
package com.veltetia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import com.veltetia.app.utils.okgoUtils.BaseErrerModel;
import com.veltetia.app.utils.okgoUtils.BaseStringModel;
import com.veltetia.app.utils.okgoUtils.gsonUtil.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the account and wallet jobs rest on: phone, password and id checks, money input, replies. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void phonePasswordAndIdNumberChecks() {
        assertTrue(RegexUtil.isMobileNumber("13812345678"));
        assertFalse(RegexUtil.isMobileNumber("23812345678"));
        assertFalse(RegexUtil.isMobileNumber("1381234567"));
        assertTrue(RegexUtil.isPwdLength("abc123"));
        assertFalse(RegexUtil.isPwdLength("abc12"));
        assertFalse(RegexUtil.isPwdLength("abcdefghij1234567"));
        // The same first 17 digits pass with X and fail with 1, so the final check character is
        // verified.
        assertTrue(RegexUtil.isIdentityNumber("11010519491231002X"));
        assertFalse(RegexUtil.isIdentityNumber("110105194912310021"));
    }

    /**
     * Simulates appending typed at the end of field: dstart and dend both equal the field length,
     * so nothing is replaced.
     */
    private static String type(String field, String typed) {
        SpannableStringBuilder dest = new SpannableStringBuilder(field);
        CharSequence out = new MoneyValueFilter().filter(typed, 0, typed.length(), dest, dest.length(), dest.length());
        // By the InputFilter contract, null keeps the typed text as is, while "" drops the
        // keystroke, e.g. a third decimal after "12.34".
        return out == null ? typed : out.toString();
    }

    @Test
    public void moneyInputKeepsTwoDecimals() {
        assertEquals("0.", type("", "."));
        assertEquals("", type("0", "5"));
        assertEquals("5", type("12.3", "5"));
        assertEquals("", type("12.34", "5"));
        assertEquals("", type("12", "a"));
    }

    @Test
    public void errorReplyBecomesErrorModelAndBadBodyNull() {
        Object ok = JsonUtils.fromJson("{\"code\":0,\"msg\":\"ok\",\"data\":\"token-1\"}", BaseStringModel.class);
        assertEquals("token-1", ((BaseStringModel) ok).getData());
        // A nonzero code such as -102 yields a BaseErrerModel instead of the requested
        // BaseStringModel, so the result must be type-checked before casting.
        Object error = JsonUtils.fromJson("{\"code\":-102,\"msg\":\"用户不存在\",\"data\":null}", BaseStringModel.class);
        assertTrue(error instanceof BaseErrerModel);
        assertEquals(-102, ((BaseErrerModel) error).getCode());
        assertEquals("用户不存在", ((BaseErrerModel) error).getMsg());
        // A non-JSON body gives null rather than throwing.
        assertNull(JsonUtils.fromJson("<html>502</html>", BaseStringModel.class));
    }
}
