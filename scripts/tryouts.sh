#!/usr/bin/env bash
# Makes the folders and sample input that the try-out programs of package test name with Windows
# paths ("c:/...", "d:/..."): here these are folders below the project folder, where exec:java runs.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B generate-resources
# "tryouts.sh lucene", after TestLuceneService: TestLucene searches the documents that
# TestLucene.addFileDocument adds to that index, here the sample desktop's notes.csv
if [ "${1:-}" = lucene ]; then
	mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
	echo 'new test.TestLucene(new java.io.File("c:/TEMP/lucene"), com.syrinex.framework.util.FormatUtil.getFormatLocale()).addFileDocument(new java.io.File("C:/Documents and Settings/Administrator/Desktop/notes.csv"))' \
		| jshell -q --class-path "target/classes:$(cat target/classpath.txt)" -
	exit
fi
mkdir -p d:/test d:/Downloads/java c:/TEMP/lucene "C:/Documents and Settings/Administrator/Desktop" D:/DF/lucene
cp target/tika/tika-app-1.1.jar d:/Downloads/java/
# "java -jar <project>/d:/Downloads/java/tika-app-1.1.jar" has a class path that the JVM splits at
# the colon: its classes load from /Downloads/java/tika-app-1.1.jar
mkdir -p /Downloads/java && cp target/tika/tika-app-1.1.jar /Downloads/java/
# text files are read in the JVM's TIS-620
printf 'บันทึกการทดสอบระบบค้นหา\n' | iconv -f UTF-8 -t TIS-620 > "C:/Documents and Settings/Administrator/Desktop/note.txt"
printf 'Meeting notes: the subclass overrides the search.\n' > "C:/Documents and Settings/Administrator/Desktop/notes.csv"
printf '<html><head><meta charset="UTF-8"></head><body>วาระการทดสอบ</body></html>\n' > "C:/Documents and Settings/Administrator/Desktop/agenda.html"
printf 'Minutes of the planning meeting\n' > d:/text.minutes.html
printf 'Customer payments\n' > d:/test2.rpt
mkdir -p D:/zip/test && rm -f D:/zip/readme.txt && printf 'Zipped and extracted by ZipUtil\n' > D:/zip/test/readme.txt
# TestIndexDocument searches the index that TestLuceneService writes
ln -sfn "$PWD/c:/TEMP/lucene" D:/DF/lucene/dpm_portal
