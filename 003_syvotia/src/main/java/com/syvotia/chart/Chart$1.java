package com.syvotia.chart;

/* synthetic */ class Chart$1 {
}
