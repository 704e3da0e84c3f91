/*
 * Extracts the plain text of a PDF file with PDFBox and keeps it for later reads. Each constructor
 * calls parse at once. parse first clears the held document, stripper and text, then loads the
 * file, strips its text, drops CRLF pairs and closes the document. getText returns what the last
 * parse left, which is null if the path was not a regular file or loading failed.
 */
package com.fennevan.utils.pdfParsing;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class NaiveParser {

    private PDDocument doc;
    private PDFTextStripper stripper;
    private String parsedText;
    private Pattern crPattern = Pattern.compile("\n\n");

    public NaiveParser(String filename) {
        parse(filename);
    }

    public NaiveParser(File file) {
        parse(file);
    }

    public boolean parse(String filename) {
        File file = new File(filename);
        return parse(file);
    }

    public boolean parse(File file) {
        doc = null;
        stripper = null;
        parsedText = null;

        if (!file.isFile()) {
            System.out.println("Unreachable: " + file.getPath());
            return false;
        }

        try {
            doc = PDDocument.load(file);
            stripper = new PDFTextStripper();
            parsedText = stripper.getText(doc);
            // Each "\r\n" pair is removed, not turned into a space, so "ab\r\ncd" becomes "abcd".
            parsedText = parsedText.replaceAll("\r\n", "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the document even when text stripping throws.
            if (doc != null)
                try {
                    doc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return true;
    }

    public String getText() {
        return parsedText;
    }

    public static void main(String[] args) {
        String filename = "./testFiles/p687-lin.pdf";

        NaiveParser np = new NaiveParser(filename);

        System.out.println(np.getText());
    }
}
