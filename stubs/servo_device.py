#!/usr/bin/env python3
# Stand-in for the servo board, not the board itself: links the path given (such as /dev/ttyUSB0)
# to a pseudo-terminal, reads the three-digit commands that DataUtil sends and answers each with a
# line such as "servo 2 speed 07".
import os, pty, signal, sys, tty

board, port = pty.openpty()
tty.setraw(port)
os.symlink(os.ttyname(port), sys.argv[1])
signal.signal(signal.SIGTERM, lambda *_: sys.exit())
try:
  commands = b""
  while True:
    commands += os.read(board, 64)
    while len(commands) >= 3:
      command, commands = commands[:3].decode(), commands[3:]
      os.write(board, f"servo {command[0]} speed {command[1:]}\n".encode())
finally:
  os.remove(sys.argv[1])
