package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.evdelin.billionrelease.stub.StubServer;

/** Typing into the account screens and getting the SMS code they ask for. */
public abstract class AccountHarness extends Harness {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the screen's get-code button for the phone typed and types the code the SMS gateway kept. */
    static void getCode(Activity a, int phone, int send, int code) {
        click(a, send);
        assertEquals(a.getString(R.string.hint_SMS_SendSuccess), toast());
        type(a, code, StubServer.lastCode(((EditText) a.findViewById(phone)).getText().toString()));
    }
}
