package com.example.ceylonelk

// Screen defines which page is currently visible
enum class Screen { MARKETPLACE, ABOUT, CONTACT }
