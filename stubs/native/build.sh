# Builds the native stand-ins (libtan8guitar.so, libclib.so) into target/native with the machine's gcc.
set -e
inc="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include"
mkdir -p target/native
for lib in tan8guitar clib; do
  gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o target/native/lib$lib.so stubs/native/$lib.c
done
