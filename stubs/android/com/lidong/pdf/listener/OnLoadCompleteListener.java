// Stand-in for PDFView's OnLoadCompleteListener: called with the page count once the document is open.
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
