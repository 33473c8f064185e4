/*
 * Runs the full-text index inside the started web application and checks search modes, attachment
 * text, paging, deletion, synonyms, and indexing through the sample screen and service. All
 * documents share the RUN suffix and keyword, so each search is limited to documents made by this
 * run even though the index lives on between runs.
 */
package com.syrinex.framework.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrinex.framework.index.domain.IndexDocument;
import com.syrinex.framework.index.domain.IndexDocumentSearchCondition;
import com.syrinex.framework.index.domain.SynonymWord;
import com.syrinex.framework.index.lucene.service.LuceneIndexDocumentService;
import com.syrinex.framework.message.ResponseMessageManager;
import com.syrinex.framework.search.SearchResult;
import com.syrinex.framework.service.IBaseDomainService;
import com.syrinex.framework.web.WebAppServer;
import com.syrinex.framework.web.WebAppServer.Browser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import test.domain.TestDomain;

/**
 * The full-text index as the web application wires it: the index service with its extractors,
 * the synonym service and the interceptor on the sample service.
 */
public class FullTextSearchTest {
	/**
	 * A base-36 nanosecond stamp gives each run its own suffix for ids, keywords and synonym
	 * words.
	 */
	private static final String RUN = "r" + Long.toString(System.nanoTime(), 36);
	private static LuceneIndexDocumentService index;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		index = (LuceneIndexDocumentService)WebAppServer.getBean("indexDocumentService");
	}

	private static IndexDocument document(String id, String topic, String content, File... attachments) throws Exception {
		IndexDocument document = new IndexDocument();
		document.setDocumentId(id + RUN);
		document.setTopic(topic);
		document.setContent(content);
		document.setKeyword(RUN);
		document.setIsActive("Y");
		document.setAttachments(attachments.length > 0 ? attachments : null);
		index.saveOrUpdate(document);
		return document;
	}

	private static String[] found(IndexDocumentSearchCondition condition) throws Exception {
		condition.setKeyword(RUN);
		SearchResult result = index.search(condition);
		String[] ids = new String[result.getData() != null ? result.getData().length : 0];
		// Strips the RUN suffix and sorts the ids, so the assertions do not depend on the index's
		// hit order.
		for (int i = 0; i < ids.length; i++) ids[i] = ((IndexDocument)result.getData()[i]).getDocumentId().replace(RUN, "");
		Arrays.sort(ids);
		return ids;
	}

	private static IndexDocumentSearchCondition content(String mode, String text) {
		IndexDocumentSearchCondition condition = new IndexDocumentSearchCondition();
		condition.setSearchMode(mode);
		condition.setContent(text);
		return condition;
	}

	@Test
	public void documentsWithAttachmentsAreSearchedByModePagedAndDeleted() throws Exception {
		File dir = Files.createTempDirectory("index").toFile();
		File txt = new File(dir, "notes.txt");
		Files.write(txt.toPath(), "ทดสอบระบบค้นหาเอกสาร".getBytes());
		File pdf = new File(dir, "figures.pdf");
		Document pdfDocument = new Document();
		PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdf));
		pdfDocument.open();
		pdfDocument.add(new Paragraph("Quarterly figures of the department"));
		pdfDocument.close();

		// Document a is reached through its Thai text attachment, b through its PDF, and c has no
		// attachment at all.
		document("a", "การประชุมงบประมาณ", "budget meeting notes", txt);
		document("b", "Quarterly report", "meeting of the budget", pdf);
		document("c", "Budget", "yearly budget");
		assertFalse(index.isEmpty());

		// All-words "budget meeting" matches a and b but not c, whose content lacks "meeting";
		// any-words "meeting yearly" matches all three.
		assertArrayEquals(new String[]{"a", "b"}, found(content(IndexDocumentSearchCondition.MODE_ALL_WORDS, "budget meeting")));
		assertArrayEquals(new String[]{"a", "b", "c"}, found(content(IndexDocumentSearchCondition.MODE_ANY_WORDS, "meeting yearly")));
		// Only a contains the exact phrase, because b has both words, but apart and in the other
		// order.
		assertArrayEquals(new String[]{"a"}, found(content(IndexDocumentSearchCondition.MODE_EXACT_PHRASE, "budget meeting")));
		IndexDocumentSearchCondition thai = new IndexDocumentSearchCondition();
		thai.setSearchMode(IndexDocumentSearchCondition.MODE_EXACT_PHRASE);
		thai.setTopic("ประชุมงบประมาณ");
		assertArrayEquals(new String[]{"a"}, found(thai));
		IndexDocumentSearchCondition attachment = new IndexDocumentSearchCondition();
		attachment.setAttachment("ค้นหา");
		assertArrayEquals(new String[]{"a"}, found(attachment));
		attachment.setAttachment("figures");
		assertArrayEquals(new String[]{"b"}, found(attachment));

		IndexDocumentSearchCondition page = new IndexDocumentSearchCondition();
		page.setOrderBy(IndexDocumentSearchCondition.ORDER_TOPIC);
		page.setPageSize(2);
		// The assertions require position 1 with page size 2 to return two rows starting at
		// "Quarterly report", while getSize still counts all three matches.
		page.setPosition(1);
		page.setKeyword(RUN);
		SearchResult paged = index.search(page);
		assertEquals(3, paged.getSize());
		assertEquals(2, paged.getData().length);
		assertEquals("Quarterly report", ((IndexDocument)paged.getData()[0]).getTopic());

		index.delete("c" + RUN);
		// An empty condition still gets the RUN keyword in found, so after deleting c only a and b
		// remain.
		assertArrayEquals(new String[]{"a", "b"}, found(new IndexDocumentSearchCondition()));

		LuceneIndexDocumentService none = new LuceneIndexDocumentService();
		// A service pointed at a new empty directory must report isEmpty and return no hits rather
		// than fail.
		none.setIndexDirectory(Files.createTempDirectory("noindex").toFile());
		assertTrue(none.isEmpty());
		assertEquals(0, none.search(content(null, "budget")).getSize());
	}

	@Test
	public void synonymsWidenASearchUntilTheyAreDeleted() throws Exception {
		IBaseDomainService synonyms = (IBaseDomainService)WebAppServer.getBean("SynonymWordService");
		SynonymWord word = new SynonymWord();
		word.setMainWord("car" + RUN);
		word.setSynonymWord("auto" + RUN);
		word = (SynonymWord)synonyms.saveBaseDomain(word);
		document("s", "Garage", "a red auto" + RUN);

		IndexDocumentSearchCondition condition = content(null, "car" + RUN);
		// The document contains only the synonym word, so a plain search misses it and only
		// setIsSynonym("Y") finds it.
		assertEquals(0, found(condition).length);
		condition.setIsSynonym("Y");
		assertArrayEquals(new String[]{"s"}, found(condition));
		synonyms.deleteBaseDomain(word.getId(), SynonymWord.class);
		// Once the synonym row is deleted, the widened search finds nothing again.
		assertEquals(0, found(condition).length);
		index.delete("s" + RUN);
	}

	@Test
	public void sampleRecordsAreIndexedWhenSavedActiveAndRemovedWhenNot() throws Exception {
		ResponseMessageManager messages = (ResponseMessageManager)WebAppServer.getBean("responseMessageManager");
		Browser browser = new Browser();
		browser.post("/login.do", "cmd", "doLogin", "login", "admin", "password", "admin");
		browser.get("/test/test.do?cmd=goCreate");
		// Each save is preceded by goCreate, and success is recognised by message 00001 appearing
		// in the returned page.
		assertTrue(browser.post("/test/test.do", "cmd", "doSave", "formData.code", "I" + RUN, "formData.select", "3", "formData.testDateStr", "15/03/2567",
				"formData.description", "ใบสั่งซื้อ " + RUN, "formData.isActive", "Y").contains(messages.getMessage("00001")));
		IndexDocumentSearchCondition condition = new IndexDocumentSearchCondition();
		condition.setContent(RUN);
		SearchResult result = index.search(condition);
		assertEquals(1, result.getSize());
		IndexDocument found = (IndexDocument)result.getData()[0];
		assertEquals("I" + RUN, found.getTopic());
		// The topic comes from the record's code, and the form's day/month/year date is indexed as
		// an eight-digit year-month-day string whose year is 543 lower.
		assertEquals("20240315", found.getDateStr());

		browser.get("/test/test.do?cmd=goCreate");
		// The second record leaves isActive unset, so it must not be indexed and the count stays
		// at one.
		assertTrue(browser.post("/test/test.do", "cmd", "doSave", "formData.code", "J" + RUN, "formData.select", "3",
				"formData.description", "ใบเสร็จ " + RUN).contains(messages.getMessage("00001")));
		assertEquals(1, index.search(condition).getSize());

		IBaseDomainService service = (IBaseDomainService)WebAppServer.getBean("TestService");
		// The index document id is "TestDomain-" followed by the record id, which is used to load
		// the record back through the service.
		TestDomain record = (TestDomain)service.loadBaseDomain(Long.valueOf(found.getDocumentId().substring("TestDomain-".length())), TestDomain.class);
		record.setIsActive("N");
		service.saveBaseDomain(record);
		// Saving the record as inactive through the service removes it from the index.
		assertEquals(0, index.search(condition).getSize());
	}
}
