package xyz.privevik.app.base.data
