package com.syvotia.swing;
