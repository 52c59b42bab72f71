/*
 * A Robolectric test that lists a user's signed contracts, opens one in the contract viewer and
 * follows its download into the PDF screen. It checks that the title and the PDF URL travel from
 * the list item to the viewer's WebView and then to the PDF screen's intent extras.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28 (contracts): the signed contracts are listed, and one opens in the contract viewer and downloads. */
@RunWith(RobolectricTestRunner.class)
public class AgreementListTest extends Harness {

    @Test
    public void signedContractsAreListedAndOneOpensInTheViewer() {
        login();
        // One more contract is added before the list opens; the viewer later loads contract-203's
        // PDF.
        HttpDataUtils.AddSupplierContract("1", "203");
        AgreementListActivity a = start(AgreementListActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The list is laid out first, so its children can be counted and read.
        ShoppingCartTest.layout(rv);
        assertEquals(3, rv.getChildCount());
        View first = rv.getChildAt(0);
        assertEquals("金陵视界", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        first.findViewById(R.id.tv_enter).performClick();
        Activity viewer = next(a);
        assertEquals(ContractDownloadActivity.class, viewer.getClass());
        assertEquals("金陵视界", ((TextView) viewer.findViewById(R.id.titlebar_name)).getText().toString());
        WebView web = viewer.findViewById(R.id.webView);
        // The viewer's WebView is expected to load the contract's PDF URL directly.
        assertEquals("http://www.agreements.example/Upload/contract-203.pdf", shadowOf(web).getLastLoadedUrl());

        click(viewer, R.id.btn_download);
        Activity pdf = next(viewer);
        assertEquals(PdfViewActivity.class, pdf.getClass());
        // The download passes the same URL and title on to the PDF screen as intent extras.
        assertEquals("http://www.agreements.example/Upload/contract-203.pdf", pdf.getIntent().getStringExtra("url"));
        assertEquals("金陵视界", pdf.getIntent().getStringExtra("title"));
        View view = pdf.findViewById(R.id.pdfView);
        waitFor(() -> !PdfViewActivityTest.drawnText(view).isEmpty());
        // Drawing is asynchronous, so the test waits for any drawn text before expecting the page
        // label "1 / 2".
        assertEquals("1 / 2", PdfViewActivityTest.drawnText(view));
    }
}
