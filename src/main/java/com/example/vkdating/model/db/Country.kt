package com.example.vkdating.model.db

/** The stored country under the name the settings view model imports. */
typealias Country = app.model.Country
