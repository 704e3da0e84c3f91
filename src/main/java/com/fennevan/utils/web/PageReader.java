/*
 * Fetches a web page by address in one of two ways and keeps what it got in fields that the
 * getters read back. useUriPattern streams the raw response line by line into resultRaw and
 * rawList, while useJsoupPattern parses the page with Jsoup and fills resultHtml, resultText and
 * resultTitle. Each load calls reset first, so any field the chosen path does not fill holds
 * UNSET_STRING rather than a value left from an earlier call. Both loads return false on failure,
 * but only the Jsoup path records errorMessage.
 */
package com.fennevan.utils.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PageReader {
    /**
     * Sentinel value placed in every string field by reset, so callers can compare against it to
     * see whether a load filled a field.
     */
    public static String UNSET_STRING = "unset";
    private String address;
    private String resultRaw;
    private String resultHtml;
    private String resultText;
    private String resultTitle;
    private String resultAuthor;
    private String errorMessage;
    private ArrayList<String> rawList;

    public PageReader() {
        reset();
    }

    public void reset() {
        address = UNSET_STRING;
        resultHtml = UNSET_STRING;
        resultText = UNSET_STRING;
        resultRaw = UNSET_STRING;
        resultTitle = UNSET_STRING;
        resultAuthor = UNSET_STRING;
        errorMessage = UNSET_STRING;
        // A new list is created rather than the old one cleared, so a list returned earlier by
        // getRawList keeps its lines.
        rawList = new ArrayList<>();
    }

    public boolean useUriPattern(String address) {
        StringBuilder sb = new StringBuilder();
        reset();
        this.address = address;
        try {
            System.out.println("PageReader.useUriPattern() loading: " + address);

            URI uri = new URI(address);
            URL url = uri.toURL();
            // The stream is always decoded as UTF-8, whatever charset the server declares.
            InputStreamReader isr = new InputStreamReader(url.openStream(),"UTF-8");
            try (BufferedReader reader = new BufferedReader(isr)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks are lost: lines "a" and
                    // "b" give resultRaw "ab", while rawList keeps ["a", "b"].
                    sb.append(line);
                    rawList.add(line);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // On any failure resultRaw stays UNSET_STRING, though an IOException during reading
            // can leave rawList holding the lines read so far.
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        resultRaw = sb.toString();
        return true;
    }

    public boolean useJsoupPattern(String address) {
        Document jdoc = null;
        reset();
        this.address = address;
        try {
            System.out.println("PageReader.useJsoupPattern() loading: " + address);
            jdoc = Jsoup
                    .connect(address)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1")
                    .get();
            resultHtml = jdoc.html();
            resultText = jdoc.text();
            resultTitle = jdoc.title();
            return true;
        } catch (IOException e) {
            // Recorded as "[address]: message" so the failing address stays with the error.
            errorMessage = "[" + address + "]: " + e.getMessage();
            System.out.println("PageReader.useJsoupPattern IOException: " + errorMessage);
            return false;
        }
    }

    public String getResultHtml() {
        return resultHtml;
    }

    public String getResultText() {
        return resultText;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    /**
     * Neither load sets resultAuthor, so this returns UNSET_STRING.
     */
    public String getResultAuthor() {
        return resultAuthor;
    }

    public String getAddress() {
        return address;
    }

    public String getResultRaw() {
        return resultRaw;
    }

    public ArrayList<String> getRawList() {
        return rawList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Demo that loads one page with the Jsoup path and prints its title and text; on failure both
     * print UNSET_STRING.
     */
    public static void main(String[] args) {
        PageReader pr = new PageReader();
        pr.useJsoupPattern("http://boardsanctions.com/states/pennsylvania/stewartstown");
        System.out.println(pr.getResultTitle());
        System.out.println(pr.getResultText());
    }
}
