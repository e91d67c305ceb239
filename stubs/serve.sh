#!/usr/bin/env bash
# Stand-in for the channel server that R.string.baseurl names (http://localhost:8080/).
# It serves the files under stubs/www: channels/<Category> answers in the shape MainActivity
# parses, and img/ holds the images that those answers name.
cd "$(dirname "$0")/www" && exec python3 -m http.server 8080 --bind 127.0.0.1
