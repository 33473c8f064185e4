/*
 * Extracts text from a batch of files by picking an extractor for each file extension and joining
 * the outputs into one Reader. Files are grouped by lower-cased extension, each group is passed to
 * its extractor in a single call, and the resulting readers are wrapped in a MergeReader. Files
 * with no extension, or with one that has no registered extractor, go to the extractor stored
 * under DEFAULT_EXT. If that extractor is not set and such a file is present, extract fails.
 */
package com.syrinex.framework.index.service;

import com.syrinex.framework.index.extract.ITextExtractor;
import com.syrinex.framework.util.MergeReader;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextExtractorService implements ITextExtractorService {
    /**
     * Keys are lower-case extensions without the dot, plus DEFAULT_EXT. setExtractorMap adds
     * entries to this map instead of replacing it, so a default set earlier is kept.
     */
    private Map extractorMap = new HashMap();
    public final static String DEFAULT_EXT = ".default"; 

    public void setDefaultExtractor(ITextExtractor defaultExtractor) {
        extractorMap.put(DEFAULT_EXT, defaultExtractor);
    }

    public void setExtractorMap(Map map) {
        this.extractorMap.putAll(map);
    }

    public Reader extract(File[] files) throws Exception {
        List rlst = new ArrayList();

        try {
            // group files by extension
            HashMap fmap = new HashMap();
            for(int f = 0; f < files.length; f++) {
                // Example: "Report.PDF" gives "pdf" and "a.tar.gz" gives "gz"; "README" and
                // ".profile" (dot at index 0) count as having no extension.
                String ext = files[f].getName().indexOf(".") <= 0
                    ? null
                    : files[f].getName().substring(files[f].getName().lastIndexOf(".") + 1).toLowerCase();
                if (ext == null || extractorMap.get(ext) == null) {
                    ext = DEFAULT_EXT;
                }
                List flst = (List) fmap.get(ext);
                if (flst == null) {
                    fmap.put(ext, flst = new ArrayList());
                }
                flst.add(files[f]);
            }
    
            // extract each group with its extractor
            String[] exts = (String[]) fmap.keySet().toArray(new String[0]);
            // Groups are visited in hash-map key order, so the merged text need not follow the
            // order in which the files were given.
            for(int e = 0; e < exts.length; e++) {
                List flst = (List) fmap.get(exts[e]);
                ITextExtractor extractor = (ITextExtractor) extractorMap.get(exts[e]);
    
                rlst.add(extractor.extract((File[]) flst.toArray(new File[0])));
            }
        }
        catch (Exception e) {
            // On any failure, the readers already produced are closed, close errors are ignored,
            // and the same exception is rethrown.
            int rs = rlst.size();
            for(int r = 0; r < rs; r++) {
                try {
                    ((Reader) rlst.get(r)).close();
                }
                catch (Exception e1) {}
            }
            throw e;
        }

        // merge all reader
        return new MergeReader((Reader[]) rlst.toArray(new Reader[0]));
    }
}
