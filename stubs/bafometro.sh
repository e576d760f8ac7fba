#!/bin/sh
# Stand-in for the breathalyzer: puts stubs/Bafometro.java behind the pseudo-terminal
# /dev/ttySADE, where the program finds it. Usage: stubs/bafometro.sh DATA
exec socat pty,raw,echo=0,link=/dev/ttySADE EXEC:"java $(dirname "$0")/Bafometro.java $1"
