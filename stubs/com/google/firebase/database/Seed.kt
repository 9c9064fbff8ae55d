// Part of the Realtime Database replacement (Repo): what the backend serves before any client writes, in its plainest form.
package com.google.firebase.database

/**
 * The server's content the app reads and never writes: the avatar builder's parts (`/avatarBuilder`: the names of
 * the avatar and accessory images of Storage's avatar folder, and the background colours), and the Explore articles
 * of `exploreContent/v2/<language>` (English), one category with one subcategory of a text article and a quiz.
 */
internal const val SEED = """
{"avatarBuilder": {"avatars": ["default", "bear", "fox"], "colors": ["F1F1F1", "FFD166", "06D6A0"],
  "accessories": ["none", "cap", "glasses"]},
"exploreContent": {"v2": {"en": {
  "common": {
    "categories": [{"id": "understand", "title": "Understand your addiction", "content": [
      {"id": "cravings", "color": "blue", "title": "Cravings", "desc": "Why cravings come and how they pass",
       "img": "cravings.svg", "content": ["whatIsACraving", "cravingsQuiz"]}]}],
    "articles": {
      "whatIsACraving": {"id": "whatIsACraving", "color": "blue", "img": "craving.svg", "title": "What is a craving?", "type": "text"},
      "cravingsQuiz": {"id": "cravingsQuiz", "color": "green", "img": "quiz.svg", "title": "Cravings quiz", "type": "quizz"}
    }
  },
  "details": {
    "whatIsACraving": {"title": "What is a craving?", "components": [
      {"type": "text", "style": "subHeader", "value": "A wave that passes"},
      {"type": "text", "style": "content", "value": "A craving seldom lasts more than a few minutes: wait, breathe, drink a glass of water."}]},
    "cravingsQuiz": {"presentations": [{"header": "Cravings quiz", "image": "quiz.svg", "text": "One question on cravings."}], "inputs": [
      {"id": "p1", "type": "selectableList", "question": "How long does a craving last?",
       "items": [{"id": 1, "value": "A few minutes"}, {"id": 2, "value": "A whole day"}], "solution": [1],
       "explanation": "A craving peaks and passes within minutes."}],
      "feedback": {"header": "Quiz done", "image": "quiz.svg", "text": "Your score:", "score": {"s0": "Read the article again.", "s1": "Well done!"}}}
  }
}}}}
"""
