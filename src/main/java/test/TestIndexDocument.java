/*
 * Runs one query against an existing search index and prints each matching document's id and
 * fields. The query text is parsed against the keyword field with an analyzer for the configured
 * format locale. Results are sorted by document id, and the timer brackets the search call.
 */
package test;

import com.syrinex.framework.index.lucene.analysis.ICUAnalyzer;
import com.syrinex.framework.index.lucene.service.LuceneIndexDocumentService;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.ProcessTimeLog;

import java.io.File;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public class TestIndexDocument {
    public static void main(String[] args) {
        IndexReader reader = null;
        try {
            reader = IndexReader.open(new File("D:/DF/lucene/dpm_portal"));
            IndexSearcher searcher = new IndexSearcher(reader);
            QueryParser queryParser = new QueryParser(LuceneIndexDocumentService.DOCUMENT_KEYWORD, new ICUAnalyzer(FormatUtil.getFormatLocale()));
            Query query = queryParser.parse("หนาว");

            ProcessTimeLog timeLog = new ProcessTimeLog();
            Hits hits = searcher.search(query, new Sort(LuceneIndexDocumentService.DOCUMENT_ID));
            // log is called right after search and before any hit is read, so the printing loop
            // below is not part of the measured span.
            timeLog.log();
            for (int h = 0, hl = hits.length(); h < hl; h++) {
                Document doc = hits.doc(h);
                System.out.println(doc.get(LuceneIndexDocumentService.DOCUMENT_ID) + "[" + doc + "]");
            }
            System.out.println(timeLog);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The reader stays open until every hit is printed, since hits.doc loads documents
                // through the searcher built on it.
                reader.close();
            } catch (Exception ex2) {
            }
        }
    }
}
