/*
 * Plain JUnit tests, with no Robolectric runner, of two pure rules: the phone and password checks
 * in AppValidationMgr, and whether a UserFeatureVO is in force at a given moment. Each table row
 * pairs an input with its expected result, and the input is the assert message, so a failing row
 * names itself.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;

import com.quaneren.phonelocation.net.net.common.vo.UserFeatureVO;
import com.quaneren.phonelocation.util.AppValidationMgr;

import org.junit.Test;

import java.sql.Timestamp;

/**
 * The input and membership rules the account and purchase jobs rest on.
 */
public class RulesTest {

    @Test
    public void phoneNumbersAndPasswordCharacters() {
        // Cases: 11-digit numbers starting 13 and 19 pass; a 12 prefix, 10 or 12 digits, a letter
        // and null fail.
        String[][] phones = {{"13912345678", "true"}, {"19912345678", "true"}, {"12912345678", "false"},
                {"1391234567", "false"}, {"139123456789", "false"}, {"1391234567a", "false"}, {null, "false"}};
        for (String[] phone : phones) {
            assertEquals(phone[0], Boolean.parseBoolean(phone[1]), AppValidationMgr.isPhone(phone[0]));
        }
        // Letters and digits alone are not special; a space, an underscore or Chinese characters
        // are.
        String[][] passwords = {{"abc123", "false"}, {"ABCdef", "false"}, {"abc 123", "true"}, {"abc_123", "true"}, {"密码abc", "true"}};
        for (String[] password : passwords) {
            assertEquals(password[0], Boolean.parseBoolean(password[1]), AppValidationMgr.hasSpecialCharacter(password[0]));
        }
    }

    @Test
    public void aFeatureIsInForceWhileItsUsesAndTimeLast() {
        // With both flags off a feature is in force; with the third flag set it needs an expiry
        // strictly after now (now+1 passes, now and null fail); with the first it needs a count
        // above 0; both must hold, so 3 uses with an expired time fail.
        long now = 1_000_000L;
        assertEquals(true, new UserFeatureVO(false, 0, false, null).isInForce(now));
        assertEquals(true, new UserFeatureVO(false, 0, true, new Timestamp(now + 1)).isInForce(now));
        assertEquals(false, new UserFeatureVO(false, 0, true, new Timestamp(now)).isInForce(now));
        assertEquals(false, new UserFeatureVO(false, 0, true, null).isInForce(now));
        assertEquals(true, new UserFeatureVO(true, 1, false, null).isInForce(now));
        assertEquals(false, new UserFeatureVO(true, 0, false, null).isInForce(now));
        assertEquals(false, new UserFeatureVO(true, 3, true, new Timestamp(now - 1)).isInForce(now));
    }
}
