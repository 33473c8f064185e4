/*
 * Keeps a small file index in one directory: addFileDocument indexes a file's path and content,
 * deleteFileDocument removes entries by exact path, and search returns matching paths. Each call
 * opens and closes its own writer or reader, so no index handle lives between calls. The analyzer
 * built from the stored locale serves both indexing and query parsing.
 */
package test;

import com.syrinex.framework.index.lucene.analysis.ICUAnalyzer;
import com.syrinex.framework.util.FormatUtil;
import com.syrinex.framework.util.ProcessTimeLog;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public class TestLucene {
    private File indexDirectory;
    private Locale locale;

    public TestLucene(File indexDirectory, Locale locale) {
        this.indexDirectory = indexDirectory;
        this.locale = locale;
    }

    public void addFileDocument(File f) throws Exception {
        FileReader reader = null;
        IndexWriter writer = null;
        try {
            reader = new FileReader(f);
            Document doc = new Document();
            // The path is stored and indexed as one untokenized term, so deleteFileDocument can
            // match it exactly and search can sort on it and return it.
            doc.add(new Field("path", f.getAbsolutePath(), Field.Store.YES, Field.Index.UN_TOKENIZED));
            // Content given as a Reader is indexed but not stored, so only the path can be read
            // back from a hit.
            doc.add(new Field("content", reader));

            writer = openIndexWriter();
            writer.addDocument(doc);
        } finally {
            // The file reader is closed only after addDocument, because the content is read while
            // the document is being added.
            try {
                reader.close();
            } catch (Exception ex) {
            }
            try {
                writer.close();
            } catch (Exception ex) {
            }
        }
    }

    public void deleteFileDocument(File f) throws Exception {
        IndexReader reader = null;
        try {
            Term term = new Term("path", f.getAbsolutePath());
            reader = IndexReader.open(indexDirectory);
            // deleteDocuments returns how many documents were removed, 0 when the path was never
            // indexed.
            System.out.println("delete[" + f.getAbsolutePath() + "][" + reader.deleteDocuments(term) + "]");
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }
    }

    public List search(String field, String value) throws Exception {
        ArrayList ret = new ArrayList();
        IndexReader reader = null;
        try {
            reader = IndexReader.open(indexDirectory);
            IndexSearcher searcher = new IndexSearcher(reader);
            QueryParser queryParser = new QueryParser(field, new ICUAnalyzer(locale));
            Query query = queryParser.parse(value);

            ProcessTimeLog timeLog = new ProcessTimeLog();
            // Sorting by path gives an order that does not depend on score.
            Hits hits = searcher.search(query, new Sort("path"));
            timeLog.log();
            for (int h = 0, hl = hits.length(); h < hl; h++) {
                Document doc = hits.doc(h);
                ret.add(doc.get("path"));
            }
            System.out.println(timeLog);
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    /**
     * Any exception from opening an existing index leads to the create call, which starts a new
     * index in that directory.
     */
    protected synchronized IndexWriter openIndexWriter() throws Exception {
        IndexWriter writer = null;
        try {
            writer = new IndexWriter(indexDirectory, new ICUAnalyzer(locale), false);
        } catch (Exception ex) {
            // first index
            writer = new IndexWriter(indexDirectory, new ICUAnalyzer(locale), true);
        }

        return writer;
    }

    public static void main(String[] args) {
        try {
            TestLucene test = new TestLucene(new File("c:/TEMP/lucene"), FormatUtil.getFormatLocale());

            String[] paths = (String[]) test.search("content", "subclass").toArray(new String[0]);
            for (int i = 0; i < paths.length; i++) {
                System.out.println(paths[i]);
            }
            System.out.println("matched " + paths.length + " files");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
