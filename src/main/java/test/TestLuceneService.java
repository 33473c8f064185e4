/*
 * Indexes the files of one directory through the document service, then searches the index. Text
 * extraction is routed by file extension: txt and csv go to the plain-text extractor, and any
 * other type goes to the default extractor, which runs from a jar file. Files are indexed only
 * when the index directory is empty, so later runs reuse the existing index.
 */
package test;

import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentSearchCondition;
import com.syrinex.framework.index.extract.PlainTextExtractor;
import com.syrinex.framework.index.extract.TikaCmdTextExtractor;
import com.syrinex.framework.index.lucene.service.LuceneIndexDocumentService;
import com.syrinex.framework.index.service.TextExtractorService;
import com.syrinex.framework.search.SearchResult;

import java.io.File;
import java.util.HashMap;

public class TestLuceneService {
    public static void main(String[] args) {
        try {
            File dir = new File("C:/Documents and Settings/Administrator/Desktop");

            TikaCmdTextExtractor tikaExtractor = new TikaCmdTextExtractor();
            tikaExtractor.setTikaJarFile(new File("d:/Downloads/java/tika-app-1.1.jar"));
            PlainTextExtractor txtExtractor = new PlainTextExtractor();

            HashMap extractorMap = new HashMap();
            extractorMap.put("txt", txtExtractor);
            extractorMap.put("csv", txtExtractor);

            TextExtractorService textExtractorService = new TextExtractorService();
            textExtractorService.setDefaultExtractor(tikaExtractor);
            textExtractorService.setExtractorMap(extractorMap);

            LuceneIndexDocumentService testService = new LuceneIndexDocumentService();
            testService.setIndexDirectory(new File("c:/TEMP/lucene"));
            testService.setTextExtractorService(textExtractorService);

            // An empty index directory is taken to mean no index exists yet; any file already
            // there skips the whole indexing step.
            if (testService.getIndexDirectory().listFiles().length == 0) {
                File[] files = dir.listFiles();
                for (int f = 0; f < files.length; f++) {
                    if (files[f].isFile()) {
                        IndexDocument document = new IndexDocument();
                        document.setTopic(files[f].getName());
                        // The file name is used as both topic and document id, and the file itself
                        // is the single attachment.
                        document.setDocumentId(files[f].getName());
                        document.setAttachments(new File[]{files[f]});

                        testService.saveOrUpdate(document);
                    }
                }
            }

            IndexDocumentSearchCondition condition = new IndexDocumentSearchCondition();
            condition.setAll("ทดสอบ");
            SearchResult result = testService.search(condition);

            System.out.println(result.getSize());
            // Each entry of getData is cast to IndexDocument, the type saved above.
            for (int d = 0, dl = result.getData().length; d < dl; d++) {
                System.out.println(((IndexDocument) result.getData()[d]).getTopic());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
