#!/usr/bin/env bash
# Makes the folders and sample input that the try-out programs of package test name with Windows
# paths ("c:/...", "d:/..."): here these are folders below the project folder, where exec:java runs.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B generate-resources
mkdir -p d:/test d:/Downloads/java c:/TEMP/lucene "C:/Documents and Settings/Administrator/Desktop" D:/DF/lucene
cp target/tika/tika-app-1.1.jar d:/Downloads/java/
# text files are read in the JVM's TIS-620
printf 'บันทึกการทดสอบระบบค้นหา\n' | iconv -f UTF-8 -t TIS-620 > "C:/Documents and Settings/Administrator/Desktop/note.txt"
printf 'Meeting notes: the subclass overrides the search.\n' > "C:/Documents and Settings/Administrator/Desktop/notes.csv"
printf 'Minutes of the planning meeting\n' > d:/text.minutes.html
printf 'Customer payments\n' > d:/test2.rpt
mkdir -p D:/zip/test && rm -f D:/zip/readme.txt && printf 'Zipped and extracted by ZipUtil\n' > D:/zip/test/readme.txt
# TestIndexDocument searches the index that TestLuceneService writes
ln -sfn "$PWD/c:/TEMP/lucene" D:/DF/lucene/dpm_portal
