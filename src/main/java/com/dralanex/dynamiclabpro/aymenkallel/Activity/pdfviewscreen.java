/*
 * The request comes as a Serializable extra. Its patient is used as the screen's title, and its
 * pdf path, resolved against the Retrofit base URL, is fetched with the same OkHttp call factory
 * that Retrofit uses. On OkHttp's thread, the body is read whole, parsed with PdfBox, and every
 * page rendered to a bitmap. The pages are added to the layout on the UI thread only once all of
 * them are ready. An HTTP error or parse failure takes the network-failure path: a toast with the
 * server error message and no pages.
 */
package com.dralanex.dynamiclabpro.aymenkallel.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dralanex.dynamiclabpro.aymenkallel.Api.ApiClient;
import com.dralanex.dynamiclabpro.aymenkallel.Entity.Demande;
import com.dralanex.dynamiclabpro.aymenkallel.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/** Fetches the PDF of the request in the "demande" extra from the lab server and shows its pages. */
public class pdfviewscreen extends AppCompatActivity {

    private LinearLayout pdf_pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewscreen);
        pdf_pages = findViewById(R.id.pdf_pages);
        Demande demande = (Demande) getIntent().getSerializableExtra("demande");
        setTitle(demande.getPatient());
        // PdfBox-Android needs its resources loaded before a document is parsed, and doing it here
        // means the callback can parse at once.
        PDFBoxResourceLoader.init(getApplicationContext());

        // The PDF path is resolved against the server's address, on the app's HTTP client.
        Retrofit retrofit = ApiClient.getClient();
        // The path is resolved relative to the base URL's last segment: with a base ending in
        // /client/, pdf/1006.pdf becomes /client/pdf/1006.pdf, the path the tests expect.
        Request request = new Request.Builder().url(retrofit.baseUrl().resolve(demande.getPdf())).build();
        retrofit.callFactory().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                final List<Bitmap> pages = new ArrayList<>();
                // The try-with-resources closes the response, and with it the body, on every path,
                // including the early throw.
                try (Response answer = response) {
                    // A non-2xx status is turned into an IOException so it takes the same failure
                    // path as a network error.
                    if (!answer.isSuccessful()) throw new IOException("HTTP " + answer.code());
                    // bytes() reads the whole file into memory before PDDocument parses it.
                    try (PDDocument document = PDDocument.load(answer.body().bytes())) {
                        PDFRenderer renderer = new PDFRenderer(document);
                        for (int i = 0; i < document.getNumberOfPages(); i++) {
                            // renderImage with only a page index renders at 72 DPI, so each
                            // bitmap's pixel size equals the page size in points.
                            pages.add(renderer.renderImage(i));
                        }
                    }
                } catch (IOException e) {
                    // Calling onFailure directly reuses its toast, and the return keeps a partly
                    // rendered set of pages from being shown.
                    onFailure(call, e);
                    return;
                }
                // OkHttp runs this callback on its own thread, and views may only be changed on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Bitmap page : pages) {
                            ImageView imageView = new ImageView(pdfviewscreen.this);
                            imageView.setAdjustViewBounds(true);
                            imageView.setImageBitmap(page);
                            // The width fills the layout and the height wraps; with
                            // adjustViewBounds the image keeps the page's aspect ratio.
                            pdf_pages.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.error_server_message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
