package com.syvotia.swing.cell;
