// Stand-in for PDFView's OnPageChangeListener: called when another page is shown.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
