#!/usr/bin/env bash
# Starts the smart-card reader (app.smartcard.SmartCardReader, or the class given as MAIN) under Xvfb
# with trayer as its system tray, reading the card of CARD_FILE (default stubs/card/card.bin)
# through the card reader stand-in; XVFB_ARGS adds xvfb-run options (-n display, -f auth file).
# Needs Debian's xvfb and trayer.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
CARD_FILE="${CARD_FILE:-stubs/card/card.bin}"
exec xvfb-run -a ${XVFB_ARGS:-} -s "-screen 0 1024x768x24" bash -c '
	trayer --align right --widthtype request --height 24 &
	sleep 1
	exec java -Djava.security.properties=stubs/cardfile.security -Djavax.smartcardio.TerminalFactory.DefaultType=CardFile \
		-Dcardfile.path="$0" -Dfile.encoding=TIS-620 -cp "target/classes:$(cat target/classpath.txt)" "$1"' \
	"$CARD_FILE" "${MAIN:-com.syrinex.framework.app.smartcard.SmartCardReader}"
